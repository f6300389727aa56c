/*
 * Ties ruin placement to precomputed landmarks instead of the random spread alone. The grid of
 * 44-chunk cells is used only to find the island cell that a chunk belongs to. The codec reads
 * only the shared placement fields, while spacing, separation and spread type are fixed here. A
 * chunk qualifies only when UpperYardLandmarks reports a ruin for it under the level seed. The
 * locate hint points at the cell's first ruin, or at the cell centre when the cell has no ruins.
 */
package com.garrezo.inosky.structures;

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
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Where the shandora ruins appear: a chunk generates one only where
 * {@link UpperYardLandmarks} places a ruin in it.
 */
public class RuinPlacement extends RandomSpreadStructurePlacement {
    /** Cell size in chunks used to look up the island cell. */
    public static final int SPACING = 44;
    /**
     * Passed to the parent together with SPACING, and it cannot be changed through the codec.
     */
    private static final int SEPARATION = 8;

    /**
     * Only the common placement fields are decoded, so data files cannot override the spacing,
     * separation or spread type.
     */
    public static final Codec<RuinPlacement> CODEC = RecordCodecBuilder.create(instance -> {
        return m_227041_(instance).apply(instance, RuinPlacement::new);
    });

    public RuinPlacement(
            Vec3i locateOffset,
            FrequencyReductionMethod frequencyReductionMethod,
            float frequency,
            int salt,
            Optional<ExclusionZone> exclusionZone) {
        super(
                locateOffset,
                frequencyReductionMethod,
                frequency,
                salt,
                exclusionZone,
                SPACING,
                SEPARATION,
                RandomSpreadType.LINEAR);
    }

    /**
     * floorDiv keeps negative chunks in the correct cell. Example: chunkX -1 falls in cell -1,
     * where plain division would give 0. Block coordinates are shifted right by 4 to get chunk
     * coordinates.
     */
    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // the chunk of the cell's first ruin, else the chunk of the cell's centre
        var cell = IslandCells.grid().cell(seed, Math.floorDiv(chunkX, SPACING), Math.floorDiv(chunkZ, SPACING));
        var ruins = UpperYardLandmarks.ruins(seed, cell);
        return ruins.isEmpty()
                ? new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4)
                : new ChunkPos(ruins.get(0).x() >> 4, ruins.get(0).z() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // The landmark lookup alone decides whether the chunk holds a ruin. The same seed and
        // chunk always give the same answer, which keeps this check consistent with RuinStructure.
        return UpperYardLandmarks.ruinIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.RUIN_PLACEMENT.get();
    }
}
