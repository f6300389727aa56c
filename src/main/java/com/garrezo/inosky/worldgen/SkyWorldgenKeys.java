/*
 * Declares the registry keys that the sky generation code looks up, all in the inosky namespace:
 * four private helpers build most of them and four are constructed directly. A key only names an
 * entry, and each must match an entry supplied elsewhere under the same registry and path.
 */
package com.garrezo.inosky.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * The registry keys shared across the generation layer — density functions,
 * noises, biomes, features and noise settings.
 */
public final class SkyWorldgenKeys {

    /**
     * Only constants and static factories live here, and the private constructor keeps the class
     * from being instantiated.
     */
    private SkyWorldgenKeys() {}

    // --- noises ---
    public static final ResourceKey<NormalNoise.NoiseParameters> ISLAND_STEEPNESS = noise("island_steepness");
    /**
     * Noise parameters are keyed in their own registry, so a noise and a density function could
     * share a path without clashing.
     */
    public static final ResourceKey<NormalNoise.NoiseParameters> CLOUD_SWELL = noise("cloud_swell");
    public static final ResourceKey<NormalNoise.NoiseParameters> CLOUD_EDGE = noise("cloud_edge");
    public static final ResourceKey<NormalNoise.NoiseParameters> ISLAND_BROAD = noise("island_broad");
    public static final ResourceKey<NormalNoise.NoiseParameters> ISLAND_DETAIL = noise("island_detail");
    public static final ResourceKey<NormalNoise.NoiseParameters> ISLAND_TEXTURE = noise("island_texture");
    public static final ResourceKey<NormalNoise.NoiseParameters> BIRKA_PLATE = noise("birka_plate");
    public static final ResourceKey<NormalNoise.NoiseParameters> BIRKA_CHAR = noise("birka_char");

    // --- density functions ---
    public static final ResourceKey<DensityFunction> OCEAN_MASK = density("ocean_mask");
    public static final ResourceKey<DensityFunction> ISLAND_KIND = density("island_kind");
    public static final ResourceKey<DensityFunction> MASSIF_STRENGTH = density("massif_strength");
    public static final ResourceKey<DensityFunction> MASSIF_LIFT = density("massif_lift");
    public static final ResourceKey<DensityFunction> WEATHERIA = density("weatheria");
    public static final ResourceKey<DensityFunction> ISLAND_MASK = density("island_mask");
    public static final ResourceKey<DensityFunction> CLOUD_SEA = density("cloud_sea");
    public static final ResourceKey<DensityFunction> ISLANDS = density("islands");

    // --- biomes ---
    public static final ResourceKey<Biome> CLOUD_SEA_BIOME = biome("cloud_sea");
    /**
     * The only biome that both village structures in SkyVillagePools are restricted to.
     */
    public static final ResourceKey<Biome> ANGEL_ISLAND = biome("angel_island");
    public static final ResourceKey<Biome> ANGEL_BEACH = biome("angel_beach");
    public static final ResourceKey<Biome> UPPER_YARD = biome("upper_yard");
    public static final ResourceKey<Biome> UPPER_YARD_HEIGHTS = biome("upper_yard_heights");
    /**
     * The _BIOME suffix keeps the Java name apart from the density key WEATHERIA. Both resolve to
     * inosky:weatheria, but in different registries, just as CLOUD_SEA_BIOME and CLOUD_SEA both
     * resolve to inosky:cloud_sea.
     */
    public static final ResourceKey<Biome> WEATHERIA_BIOME = biome("weatheria");
    public static final ResourceKey<Biome> BIRKA = biome("birka");

    // --- features ---
    public static final ResourceKey<PlacedFeature> YARD_TREES = placed("yard_trees");
    public static final ResourceKey<PlacedFeature> HEIGHTS_TREES = placed("heights_trees");
    /**
     * Configured features have no helper and are keyed directly. The placed key with the same
     * path, WEATHERIA_FLOWERS, lives in the placed-feature registry.
     */
    public static final ResourceKey<ConfiguredFeature<?, ?>> WEATHERIA_FLOWERS_CONFIGURED =
            ResourceKey.m_135785_(Registries.f_256911_,
                    new ResourceLocation("inosky", "weatheria_flowers"));
    public static final ResourceKey<PlacedFeature> WEATHERIA_FLOWERS = placed("weatheria_flowers");
    public static final ResourceKey<ConfiguredFeature<?, ?>> MILKY_ROAD_CONFIGURED =
            ResourceKey.m_135785_(Registries.f_256911_,
                    new ResourceLocation("inosky", "milky_road"));
    /**
     * Its path is milky_roads, plural, while the configured feature is milky_road, so these two
     * keys do not share a path.
     */
    public static final ResourceKey<PlacedFeature> MILKY_ROADS = placed("milky_roads");
    public static final ResourceKey<ConfiguredFeature<?, ?>> BIRKA_SCARS_CONFIGURED =
            ResourceKey.m_135785_(Registries.f_256911_,
                    new ResourceLocation("inosky", "birka_scars"));
    public static final ResourceKey<PlacedFeature> BIRKA_SCARS = placed("birka_scars");
    // --- noise settings ---
    public static final ResourceKey<NoiseGeneratorSettings> SKYPIEA_NOISE =
            ResourceKey.m_135785_(Registries.f_256932_, new ResourceLocation("inosky", "skypiea"));

    /**
     * Each helper fixes one registry and the inosky namespace, so noise("cloud_edge") yields
     * inosky:cloud_edge among the noise parameters.
     */
    private static ResourceKey<NormalNoise.NoiseParameters> noise(String id) {
        return ResourceKey.m_135785_(Registries.f_256865_, new ResourceLocation("inosky", id));
    }

    private static ResourceKey<DensityFunction> density(String id) {
        return ResourceKey.m_135785_(Registries.f_257040_, new ResourceLocation("inosky", id));
    }

    /**
     * biome("birka") yields inosky:birka in the biome registry.
     */
    private static ResourceKey<Biome> biome(String id) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("inosky", id));
    }

    /**
     * Builds placed-feature keys only; configured features use the direct form above.
     */
    private static ResourceKey<PlacedFeature> placed(String id) {
        return ResourceKey.m_135785_(Registries.f_256988_, new ResourceLocation("inosky", id));
    }
}
