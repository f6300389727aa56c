// Stand-in for Minecraft's SimpleWeightedRandomList: only what the mod uses.
package net.minecraft.util.random;

public class SimpleWeightedRandomList {
}
