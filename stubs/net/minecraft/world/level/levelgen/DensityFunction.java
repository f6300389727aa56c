// Stand-in for Minecraft's DensityFunction: only what the mod uses.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
}
