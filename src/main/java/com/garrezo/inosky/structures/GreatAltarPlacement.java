/*
 * Chooses the chunks where a great altar starts, using the island cell grid instead of the random
 * spread that the parent class offers. The chunk grid is cut into 44-chunk cells, and each cell
 * yields either the chunk holding its altar or the chunk at the cell's centre. The placement test
 * accepts a chunk only when the landmark lookup finds an altar there. Spacing, separation and
 * spread type are fixed, and the codec reads only the parent's common fields.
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
 * The great-altar positions: at most one per {@link #SPACING}-chunk cell of {@link IslandCells#grid()}.
 */
public class GreatAltarPlacement extends RandomSpreadStructurePlacement {

    public static final int SPACING = 44;

    private static final int SEPARATION = 8;

    public static final Codec<GreatAltarPlacement> CODEC = RecordCodecBuilder.create(instance ->
            m_227041_(instance).apply(instance, GreatAltarPlacement::new));

    public GreatAltarPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReduction,
                               float frequency, int salt, Optional<ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone, SPACING, SEPARATION, RandomSpreadType.LINEAR);
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // floorDiv keeps negative chunks in the right cell: chunk -1 falls in cell -1, not cell 0.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed,
                Math.floorDiv(chunkX, SPACING), Math.floorDiv(chunkZ, SPACING));
        // The altar's own chunk; a cell without an altar resolves to the cell's centre.
        UpperYardLandmarks.GreatAltar altar = UpperYardLandmarks.greatAltar(seed, cell);
        // Shifting block coordinates right by 4 gives the chunk index, rounding down for
        // negatives, so block -1 lands in chunk -1.
        return altar == null
                ? new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4)
                : new ChunkPos(altar.x() >> 4, altar.z() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Only a chunk that holds an altar, for the level's seed, is accepted.
        return UpperYardLandmarks.greatAltarIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.GREAT_ALTAR_PLACEMENT.get();
    }
}
