// Stand-in for Minecraft's SimpleContainer: only what the mod uses.
package net.minecraft.world;

public class SimpleContainer implements Container {
}
