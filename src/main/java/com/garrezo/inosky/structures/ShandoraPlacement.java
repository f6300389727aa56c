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
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

import org.jetbrains.annotations.Nullable;

/**
 * Where Shandora cities stand: at most one per island cell, in the chunk holding the cell's
 * {@link UpperYardLandmarks#shandoraSpot Shandora spot}.
 * <p>
 * Used by both kinds: {@code golden = false} is the plain city, {@code true} the golden one;
 * each accepts only the cells whose {@link UpperYardLandmarks#goldenShandora} matches.
 * <p>
 * Registered as a {@code StructurePlacementType} in {@link SkyStructures}.
 */
public class ShandoraPlacement extends RandomSpreadStructurePlacement {

    /** Width of an island cell, in chunks; also the spread spacing. */
    public static final int SPACING = 44;

    /**
     * Minimum chunk gap passed to the random spread; the Shandora spot decides the chunk, so only
     * SPACING matters for which cell a chunk maps to.
     */
    private static final int SEPARATION = 8;

    /**
     * The shared placement fields come first, then an optional "golden" flag that defaults to
     * false, so existing data without it reads as the plain city.
     */
    public static final Codec<ShandoraPlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
        .and(Codec.BOOL.optionalFieldOf("golden", false).forGetter(placement -> placement.golden))
        .apply(instance, (offset, frequencyMethod, frequency, salt, exclusion, golden) ->
            new ShandoraPlacement(offset, frequencyMethod, frequency, salt, exclusion, golden)));

    private final boolean golden;

    /**
     * Builds the plain city's placement, with golden set to false.
     */
    public ShandoraPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyMethod, float frequency, int salt,
                             Optional<ExclusionZone> exclusionZone) {
        this(locateOffset, frequencyMethod, frequency, salt, exclusionZone, false);
    }

    public ShandoraPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyMethod, float frequency, int salt,
                             Optional<ExclusionZone> exclusionZone, boolean golden) {
        super(locateOffset, frequencyMethod, frequency, salt, exclusionZone, SPACING, SEPARATION,
            RandomSpreadType.LINEAR);
        this.golden = golden;
    }

    /**
     * The cell whose Shandora spot lies in this chunk, or null. The neighbouring cells are
     * searched too, since a spot need not lie inside its own cell.
     */
    @Nullable
    public static AkumaCells.Cell cellWhoseCityIsIn(long seed, int chunkX, int chunkZ) {
        // floorDiv rounds toward negative infinity, so chunk -1 lands in cell -1 and not in cell
        // 0, matching how the grid tiles negative coordinates.
        int cellX = Math.floorDiv(chunkX, SPACING);
        int cellZ = Math.floorDiv(chunkZ, SPACING);
        // The spot can fall outside its own cell, so all nine cells around this one are checked; a
        // spot further than one cell away would never be found.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cellX + dx, cellZ + dz);
                BlockPos spot = UpperYardLandmarks.shandoraSpot(seed, cell);
                // Shifting a block coordinate right by 4 gives its chunk, and it rounds negatives
                // correctly: block -1 is in chunk -1.
                if (spot != null && spot.m_123341_() >> 4 == chunkX && spot.m_123343_() >> 4 == chunkZ) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // This hands the locator this cell's spot, which can differ from the chunk that
        // isPlacementChunk accepts when the spot lies in a neighbouring cell.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(chunkX, SPACING), Math.floorDiv(chunkZ, SPACING));

        BlockPos spot = UpperYardLandmarks.shandoraSpot(seed, cell);
        // A cell without a spot falls back to its centre chunk, so the locator always gets a
        // position, even though no city stands there.
        return spot != null ? new ChunkPos(spot.m_123341_() >> 4, spot.m_123343_() >> 4) : new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        AkumaCells.Cell cell = cellWhoseCityIsIn(state.m_254887_(), chunkX, chunkZ);
        // The plain and golden placements see the same cells and each keeps only the matching
        // kind, so a chunk never gets both.
        return cell != null && UpperYardLandmarks.goldenShandora(cell) == golden;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.SHANDORA_PLACEMENT.get();
    }
}
