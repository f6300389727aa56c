// Stand-in for Minecraft's CaveSurface: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public enum CaveSurface {
}
