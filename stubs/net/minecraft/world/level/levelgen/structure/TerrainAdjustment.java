// Stand-in for Minecraft's TerrainAdjustment: only what the mod uses.
package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment {
}
