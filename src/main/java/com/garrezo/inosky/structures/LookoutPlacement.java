/*
 * Steers a random-spread placement of lookouts onto the island-cell grid. A cell's potential chunk
 * is the chunk of its first lookout spot, or of its centre when the cell has no spots, and a
 * candidate chunk is kept only when the lookout lookup finds a lookout in it. Spacing, separation
 * and linear spread are fixed here; the other fields come from the shared placement codec.
 */
package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;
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
 * Places a lookout in the chunk of its island cell's first lookout spot, falling back to the
 * cell's centre where the cell has none.
 */
public class LookoutPlacement extends RandomSpreadStructurePlacement {

    /**
     * Both the parent's spacing and the divisor from incoming coordinates to island cells.
     */
    public static final int SPACING = 44;
    private static final int SEPARATION = 8;

    public static final Codec<LookoutPlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
            .apply(instance, LookoutPlacement::new));

    public LookoutPlacement(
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
        // floorDiv sends coordinates 88 to 131 to cell 2 and -44 to -1 to cell -1.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(regionX, SPACING), Math.floorDiv(regionZ, SPACING));
        List<AngelBeachLandmarks.Spot> spots = AngelBeachLandmarks.lookouts(seed, cell);
        if (spots.isEmpty()) {
            // No lookout: fall back to the cell's centre.
            return new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
        }
        // Only the first spot steers the potential chunk; any later spots in the list play no part
        // in it here.
        AngelBeachLandmarks.Spot spot = spots.get(0);
        return new ChunkPos(spot.x() >> 4, spot.z() >> 4);
    }

    /**
     * The chunk passes only when the lookout lookup, given the structure state's seed, finds a
     * lookout in it, so a centre-fallback chunk is kept only if this test holds.
     */
    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState structureState, int regionX, int regionZ) {
        return AngelBeachLandmarks.lookoutIn(structureState.m_254887_(), regionX, regionZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.LOOKOUT_PLACEMENT.get();
    }
}
