/*
 * Points a random-spread placement of the knock-up stream at island geyser spots. Each cell's
 * potential chunk is the chunk holding that cell's geyser spot, and a candidate chunk is kept only
 * when some cell's geyser lies in it. Spacing, separation and linear spread are fixed here; the
 * rest comes from the shared placement codec.
 */
package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.IslandCells;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Places the knock-up stream in the chunk of its island cell's geyser spot.
 */
public class KnockUpStreamPlacement extends RandomSpreadStructurePlacement {

    /**
     * Serves as the parent's spacing and as the divisor that maps incoming coordinates to an
     * island cell.
     */
    public static final int SPACING = 44;
    private static final int SEPARATION = 8;

    public static final Codec<KnockUpStreamPlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
            .apply(instance, KnockUpStreamPlacement::new));

    public KnockUpStreamPlacement(
            Vec3i locateOffset,
            StructurePlacement.FrequencyReductionMethod frequencyReduction,
            float frequency,
            int salt,
            Optional<StructurePlacement.ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone,
                SPACING, SEPARATION, RandomSpreadType.LINEAR);
    }

    @Override
    public ChunkPos m_227008_(long seed, int regionX, int regionZ) {
        // floorDiv rounds toward negative infinity, so coordinates -44 to -1 all fall in cell -1,
        // and 0 to 43 in cell 0.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(regionX, SPACING), Math.floorDiv(regionZ, SPACING));
        BlockPos spot = IslandCells.geyserSpot(seed, cell);
        // Block to chunk by shifting right 4: a spot at x 37, z -20 gives chunk 2, -2.
        return new ChunkPos(spot.m_123341_() >> 4, spot.m_123343_() >> 4);
    }

    /**
     * Accepts the chunk only when a cell's geyser lies in it, the same test the structure repeats
     * before it builds.
     */
    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState structureState, int regionX, int regionZ) {
        return IslandCells.cellWhoseGeyserIsIn(structureState.m_254887_(), regionX, regionZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.KNOCK_UP_STREAM_PLACEMENT.get();
    }
}
