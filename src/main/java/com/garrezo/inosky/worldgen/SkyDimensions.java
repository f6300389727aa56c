/*
 * Defines the keys of the sky dimension and registers its dimension type and level stem during
 * data generation. bootstrapType fixes the world's height, light and bed rules. bootstrapStem
 * pairs that type with a noise chunk generator whose biomes come from SkypieaBiomeSource, fed with
 * holders for the biomes registered by SkyBiomes.bootstrap. The type, stem, level key and effects
 * id all use the location inosky:skypiea.
 */
package com.garrezo.inosky.worldgen;

import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

/**
 * The Skypiea dimension type and level stem, with biomes chosen by a {@link SkypieaBiomeSource}.
 */
public final class SkyDimensions {

    private SkyDimensions() {}

    /**
     * bootstrapStem looks this key up again, so bootstrapType must register it.
     */
    public static final ResourceKey<DimensionType> SKYPIEA_TYPE = ResourceKey.m_135785_(
            Registries.f_256787_, new ResourceLocation("inosky", "skypiea"));

    /**
     * Shares its location with SKYPIEA_TYPE and SKYPIEA_LEVEL.
     */
    public static final ResourceKey<LevelStem> SKYPIEA_STEM = ResourceKey.m_135785_(
            Registries.f_256862_, new ResourceLocation("inosky", "skypiea"));

    /** Id of the dimension's special effects. */
    public static final ResourceLocation EFFECTS = new ResourceLocation("inosky", "skypiea");

    /** The level key of the Skypiea dimension. */
    public static final ResourceKey<Level> SKYPIEA_LEVEL = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("inosky", "skypiea"));

    public static void bootstrapType(BootstapContext<DimensionType> ctx) {
        // The build height runs from Y -64 to 319 (-64 + 384 - 1), and the logical height covers
        // all of it. MonsterSettings sets no piglin safety and no raids, with a constant 0 light
        // test and a block light limit of 0.
        ctx.m_255272_(SKYPIEA_TYPE, new DimensionType(
                OptionalLong.empty(),     // no fixed time
                true,                     // has skylight
                false,                    // no ceiling
                false,                    // not ultrawarm
                true,                     // natural
                1.0,                      // coordinate scale 1:1 with the overworld
                true,                     // beds work
                false,                    // respawn anchors don't
                -64, 384,                 // min Y and height
                384,                      // logical height
                BlockTags.f_13058_,       // infiniburn
                EFFECTS,
                0.0f,                     // ambient light
                new DimensionType.MonsterSettings(false, false, ConstantInt.m_146483_(0), 0)));
    }

    public static void bootstrapStem(BootstapContext<LevelStem> ctx) {
        // Biome holders come from the keys that SkyBiomes.bootstrap registers; SKYPIEA_NOISE must
        // be present in the noise settings registry.
        HolderGetter<Biome> biomes = ctx.m_255420_(Registries.f_256952_);
        HolderGetter<NoiseGeneratorSettings> noise = ctx.m_255420_(Registries.f_256932_);

        // The biome source takes its holders by position: cloud sea, Angel Island, beach, Upper
        // Yard and heights, then Weatheria and Birka wrapped in Optional. Both optional biomes are
        // always supplied here, and the order must match the constructor's parameters.
        ctx.m_255272_(SKYPIEA_STEM, new LevelStem(
                ctx.m_255420_(Registries.f_256787_).m_255043_(SKYPIEA_TYPE),
                new NoiseBasedChunkGenerator(
                        new SkypieaBiomeSource(
                                biomes.m_255043_(SkyWorldgenKeys.CLOUD_SEA_BIOME),
                                biomes.m_255043_(SkyWorldgenKeys.ANGEL_ISLAND),
                                biomes.m_255043_(SkyWorldgenKeys.ANGEL_BEACH),
                                biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD),
                                biomes.m_255043_(SkyWorldgenKeys.UPPER_YARD_HEIGHTS),
                                Optional.of(biomes.m_255043_(SkyWorldgenKeys.WEATHERIA_BIOME)),
                                Optional.of(biomes.m_255043_(SkyWorldgenKeys.BIRKA))),
                        noise.m_255043_(SkyWorldgenKeys.SKYPIEA_NOISE))));
    }
}
