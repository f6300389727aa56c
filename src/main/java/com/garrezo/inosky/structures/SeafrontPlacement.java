package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;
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
 * Places the seafront: one per island cell, at the cell's seafront spot.
 *
 * <p>Whether a chunk holds a seafront is decided by {@link AngelBeachLandmarks#cellWhoseSeafrontIsIn}, not by the
 * random spread; the spread's spacing is only used to find the cell for {@code /locate}.</p>
 */
public class SeafrontPlacement extends RandomSpreadStructurePlacement {

    /** Chunks per cell side when mapping a chunk to its island cell. */
    public static final int SPACING = 44;

    /** The separation handed to the random spread. */
    private static final int SEPARATION = 8;

    /**
     * The codec reads only the common placement fields; spacing and separation are fixed by the
     * constructor, so data files cannot change how chunks map to cells.
     */
    public static final Codec<SeafrontPlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
            .apply(instance, SeafrontPlacement::new));

    public SeafrontPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReduction, float frequency, int salt,
            Optional<ExclusionZone> exclusionZone) {
        // LINEAR spread with SPACING 44 fixes the region size that the locate lookup divides by;
        // changing SPACING alone would send locate to the wrong cell.
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone, SPACING, SEPARATION,
                RandomSpreadType.LINEAR);
    }

    /**
     * The chunk the seafront sits in, so that {@code /locate} lands on it, or the chunk of the cell's centre when the
     * cell has no seafront.
     */
    @Override
    public ChunkPos m_227008_(long seed, int regionX, int regionZ) {
        // floorDiv, not plain division, keeps negative regions in the right cell: region -1 maps
        // to cell -1, where -1 / 44 would give 0.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(regionX, SPACING), Math.floorDiv(regionZ, SPACING));
        AngelBeachLandmarks.Spot spot = AngelBeachLandmarks.seafront(seed, cell);
        // Block coordinates shift right by 4 to give chunk coordinates; a spot at x = -1 falls in
        // chunk -1.
        return spot != null
                ? new ChunkPos(spot.x() >> 4, spot.z() >> 4)
                : new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
    }

    /** True only for the chunk that holds a cell's seafront; {@link SeafrontStructure} builds it from there. */
    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState level, int chunkX, int chunkZ) {
        // The random spread's own roll is not consulted; only the landmark lookup decides, so
        // frequency settings have no effect here.
        return AngelBeachLandmarks.cellWhoseSeafrontIsIn(level.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.SEAFRONT_PLACEMENT.get();
    }
}
