// Stand-in for Minecraft's VerticalAnchor: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class VerticalAnchor {
}
