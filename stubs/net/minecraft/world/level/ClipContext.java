// Stand-in for Minecraft's ClipContext: only what the mod uses.
package net.minecraft.world.level;

public class ClipContext {
}
