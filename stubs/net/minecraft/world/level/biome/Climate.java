// Stand-in for Minecraft's Climate: the climate sampler and spawn target points.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.DensityFunction;

public class Climate {

    private Climate() {
    }

    /** The climate's density functions, as a noise generator's router gives them. */
    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                          DensityFunction erosion, DensityFunction depth, DensityFunction weirdness) {
    }

    /** A climate point players may spawn at; the stand-in keeps none. */
    public static final class ParameterPoint {
    }
}
