package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.WeatheriaCells;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

import org.jetbrains.annotations.Nullable;

/**
 * Where Weatheria bubbles stand: in the chunk holding the centre of a placed
 * {@link WeatheriaCells.Site}. The locator is handed the chunk of the site covering the asked
 * chunk.
 * <p>
 * Registered as a {@code StructurePlacementType} in {@link SkyStructures}.
 */
public class WeatheriaBubblePlacement extends RandomSpreadStructurePlacement {

    /** The spread spacing, in chunks. */
    public static final int SPACING = 44;

    /**
     * Minimum chunk gap passed to the random spread; where bubbles go depends on the Weatheria
     * sites.
     */
    private static final int SEPARATION = 8;

    public static final Codec<WeatheriaBubblePlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
        .apply(instance, WeatheriaBubblePlacement::new));

    public WeatheriaBubblePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyMethod, float frequency, int salt, Optional<ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyMethod, frequency, salt, exclusionZone, SPACING, SEPARATION, RandomSpreadType.LINEAR);
    }

    /** The site covering this chunk's corner block, if its centre lies in this chunk and it is
     * placed; otherwise null. */
    @Nullable
    public static WeatheriaCells.Site siteWhoseCentreIsIn(long seed, int chunkX, int chunkZ) {
        // The site is looked up from the chunk's lowest-corner block, chunkX times 16. The centre
        // must still fall in this chunk and the site must be placed.
        WeatheriaCells.Site site = WeatheriaCells.site(seed, WeatheriaCells.index(chunkX << 4), WeatheriaCells.index(chunkZ << 4));
        return (site.x() >> 4) == chunkX && (site.z() >> 4) == chunkZ && WeatheriaCells.placed(seed, site) ? site : null;
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // The locator gets the covering site's chunk without checking placed, so it can point at a
        // site where no bubble stands.
        WeatheriaCells.Site site = WeatheriaCells.site(seed, WeatheriaCells.index(chunkX << 4), WeatheriaCells.index(chunkZ << 4));
        return new ChunkPos(site.x() >> 4, site.z() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // A chunk is accepted only if it holds a placed site's centre, so there is at most one
        // bubble per site.
        return siteWhoseCentreIsIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.WEATHERIA_BUBBLE_PLACEMENT.get();
    }
}
