package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Campsites inside the island field, riding the same grid as the island
 * cells. A chunk is a camp chunk when {@link UpperYardLandmarks#campIn}
 * finds a camp there.
 *
 * <p>Extends the random-spread family for the locator; the potential chunk
 * is the first camp of the grid cell, or the cell's centre when it has none.
 */
public class CampPlacement extends RandomSpreadStructurePlacement {
    /**
     * SPACING is measured in chunks, so one placement cell spans 44 chunks on each side.
     */
    public static final int SPACING = 44;
    private static final int SEPARATION = 8;

    public static final Codec<CampPlacement> CODEC = RecordCodecBuilder.create(instance ->
            m_227041_(instance).apply(instance, CampPlacement::new));

    public CampPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReduction,
                         float frequency, int salt, Optional<StructurePlacement.ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone,
              SPACING, SEPARATION, RandomSpreadType.LINEAR);
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // floorDiv keeps negative coordinates in the right cell. Chunk -1 maps to cell -1, where
        // plain division would give 0.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed,
                Math.floorDiv(chunkX, SPACING), Math.floorDiv(chunkZ, SPACING));
        // Only the first camp of a cell is reported to the locator, even when the cell holds more.
        List<UpperYardLandmarks.Camp> camps = UpperYardLandmarks.camps(seed, cell);
        // The shift turns block coordinates into chunk coordinates and floors negatives, so block
        // -1 maps to chunk -1.
        if (camps.isEmpty()) return new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
        return new ChunkPos(camps.get(0).x() >> 4, camps.get(0).z() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Whether a chunk holds a camp is decided only by campIn for that chunk and the seed from
        // this state.
        return UpperYardLandmarks.campIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.CAMP_PLACEMENT.get();
    }
}
