// Stand-in for Minecraft's NoiseRouter: the density functions a noise generator reads.
package net.minecraft.world.level.levelgen;

/** @param f_209391_ finalDensity */
public record NoiseRouter(DensityFunction barrierNoise, DensityFunction fluidLevelFloodednessNoise,
                          DensityFunction fluidLevelSpreadNoise, DensityFunction lavaNoise,
                          DensityFunction temperature, DensityFunction vegetation,
                          DensityFunction continents, DensityFunction erosion,
                          DensityFunction depth, DensityFunction ridges,
                          DensityFunction initialDensityWithoutJaggedness, DensityFunction f_209391_,
                          DensityFunction veinToggle, DensityFunction veinRidged, DensityFunction veinGap) {
}
