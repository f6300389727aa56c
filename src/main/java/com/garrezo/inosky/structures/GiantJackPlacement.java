/*
 * Places one giant structure per grid cell of the island layout, at the spot UpperYardLandmarks
 * picks for that cell, instead of a random spot. A chunk qualifies only when a nearby cell's spot
 * falls inside it, and the locate hook reports that same spot's chunk.
 */
package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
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

import org.jetbrains.annotations.Nullable;

public class GiantJackPlacement extends RandomSpreadStructurePlacement {

    public static final int SPACING = 44;
    private static final int SEPARATION = 8;

    /**
     * Reads the common placement fields; spacing, separation and spread type are fixed.
     */
    public static final Codec<GiantJackPlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
            .apply(instance, GiantJackPlacement::new));

    public GiantJackPlacement(Vec3i locateOffset, StructurePlacement.FrequencyReductionMethod frequencyReduction,
            float frequency, int salt, Optional<StructurePlacement.ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone, SPACING, SEPARATION,
                RandomSpreadType.LINEAR);
    }

    // Looks through the surrounding cells for one whose jack spot falls in the given chunk.
    @Nullable
    public static AkumaCells.Cell cellWhoseJackIsIn(long seed, int chunkX, int chunkZ) {
        // Chunk coordinates divided by SPACING, rounding toward negative infinity, give the cell
        // coordinates passed to the grid.
        int cx = Math.floorDiv(chunkX, SPACING);
        int cz = Math.floorDiv(chunkZ, SPACING);
        // A spot can fall outside its own cell's chunk range, so the 3 by 3 neighbouring cells are
        // checked.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx + dx, cz + dz);
                BlockPos spot = UpperYardLandmarks.giantJackSpot(seed, cell);
                // The arithmetic shift turns block coordinates into chunk coordinates, rounding
                // down for negatives, so -1 maps to chunk -1.
                if (spot != null && spot.m_123341_() >> 4 == chunkX && spot.m_123343_() >> 4 == chunkZ) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(chunkX, SPACING),
                Math.floorDiv(chunkZ, SPACING));
        BlockPos spot = UpperYardLandmarks.giantJackSpot(seed, cell);
        // Without a spot, the chunk of the cell's centre is reported.
        return spot != null ? new ChunkPos(spot.m_123341_() >> 4, spot.m_123343_() >> 4)
                : new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // True only when some nearby cell's spot lies in this chunk.
        return cellWhoseJackIsIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.GIANT_JACK_PLACEMENT.get();
    }

}
