// Stand-in for Minecraft's RenderShape: only what the mod uses.
package net.minecraft.world.level.block;

public enum RenderShape {
}
