/*
 * Picks the one chunk per grid cell where a god's shrine may start, combining the vanilla
 * random-spread machinery with the island grid and UpperYardLandmarks. The candidate chunk for a
 * region comes from the shrine position UpperYardLandmarks computes for that cell. The placement
 * check then asks UpperYardLandmarks directly whether the chunk holds a shrine.
 */
package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Places a god's shrine in the chunk {@link UpperYardLandmarks} picks for it,
 * with one grid cell every {@link #SPACING} chunks.
 */
public class GodShrinePlacement extends RandomSpreadStructurePlacement {
    /**
     * Only the common placement fields are decoded; spacing, separation and spread type come from
     * the constructor and cannot be set by data.
     */
    public static final Codec<GodShrinePlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
            .apply(instance, GodShrinePlacement::new));

    public static final int SPACING = 44;
    private static final int SEPARATION = 8;

    public GodShrinePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                              float frequency, int salt, Optional<ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone, SPACING, SEPARATION, RandomSpreadType.LINEAR);
    }

    /** The chunk holding the cell's shrine, or the cell's centre when it has
     *  none. */
    @Override
    public ChunkPos m_227008_(long seed, int regionX, int regionZ) {
        // The incoming coordinates are grouped into cells of SPACING with floor division, so 43
        // gives 0, 44 gives 1 and -1 gives -1, keeping negative coordinates in the right cell.
        int cx = Math.floorDiv(regionX, SPACING);
        int cz = Math.floorDiv(regionZ, SPACING);
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
        UpperYardLandmarks.GodShrine shrine = UpperYardLandmarks.godShrine(seed, cell);
        // Block coordinates shifted right by 4 become chunk coordinates, rounding down, so block
        // -1 lands in chunk -1.
        if (shrine == null) return new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
        return new ChunkPos(shrine.x() >> 4, shrine.z() >> 4);
    }

    /**
     * Whether a chunk qualifies depends only on the level seed and UpperYardLandmarks.
     */
    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return UpperYardLandmarks.godShrineIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.GOD_SHRINE_PLACEMENT.get();
    }
}
