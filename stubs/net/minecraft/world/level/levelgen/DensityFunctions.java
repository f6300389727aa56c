// Stand-in for Minecraft's DensityFunctions: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class DensityFunctions {
}
