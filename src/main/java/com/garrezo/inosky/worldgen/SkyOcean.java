package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.garrezo.inosky.config.SkyConfig;

import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Where Skypiea has sea: wherever the overworld below has an ocean biome, unless Skypiea is
 * configured to be empty.
 */
public final class SkyOcean {

    private SkyOcean() {}

    public static final TagKey<Biome> OCEAN = BiomeTags.f_207602_;

    /** Accepts cells whose centre lies over an overworld ocean. */
    public static final AkumaCells.Filter FILTER = (centerX, centerZ) -> sea(SkyConfig.emptySkypiea(), centerX, centerZ);

    /** Overworld ocean coverage around the block, using the current config. */
    public static double coverage(int blockX, int blockZ) {
        return coverage(SkyConfig.emptySkypiea(), blockX, blockZ);
    }

    /**
     * The config flag is checked first, so an empty Skypiea never queries the overworld lookup.
     */
    public static boolean sea(boolean empty, int centerX, int centerZ) {
        return !empty && OverworldLookup.is(centerX, centerZ, OCEAN);
    }

    // Always zero when Skypiea is empty.
    public static double coverage(boolean empty, int blockX, int blockZ) {
        return empty ? 0 : OverworldLookup.coverage(blockX, blockZ, OCEAN);
    }
}
