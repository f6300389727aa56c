/*
 * Steers a random-spread placement of the hidden village onto the island-cell grid. Each cell's
 * potential chunk is the chunk holding that cell's hidden village, or its centre when it has none,
 * and a candidate chunk is kept only when the village lookup finds a village in it. Spacing,
 * separation and linear spread are fixed here; the other fields come from the shared placement
 * codec.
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
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Places the hidden village in the chunk of its island cell's village, falling back to the cell's
 * centre where the cell has none.
 */
public class HiddenVillagePlacement extends RandomSpreadStructurePlacement {

    /**
     * Used both as the spacing passed to the parent and as the divisor that turns incoming
     * coordinates into an island cell index.
     */
    public static final int SPACING = 44;
    private static final int SEPARATION = 8;

    public static final Codec<HiddenVillagePlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
            .apply(instance, HiddenVillagePlacement::new));

    public HiddenVillagePlacement(
            Vec3i locateOffset,
            StructurePlacement.FrequencyReductionMethod frequencyReduction,
            float frequency,
            int salt,
            Optional<StructurePlacement.ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone,
                SPACING, SEPARATION, RandomSpreadType.LINEAR);
    }

    /**
     * floorDiv keeps negative coordinates in the right cell: 90 gives cell 2, while -1 gives cell
     * -1 rather than the 0 plain division would give.
     */
    @Override
    public ChunkPos m_227008_(long seed, int regionX, int regionZ) {
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(regionX, SPACING),
                Math.floorDiv(regionZ, SPACING));
        UpperYardLandmarks.HiddenVillage village = UpperYardLandmarks.hiddenVillage(seed, cell);
        if (village == null) {
            // Shifting right by 4 turns block coordinates into chunk coordinates, flooring for
            // negatives, so block -1 lands in chunk -1 and block 100 in chunk 6.
            return new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
        }
        return new ChunkPos(village.x() >> 4, village.z() >> 4);
    }

    /**
     * The final test on a candidate chunk: it passes only when the landmark lookup, given the
     * structure state's seed, reports a hidden village in that chunk, so a centre-fallback chunk
     * is kept only if this holds too.
     */
    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState structureState, int regionX, int regionZ) {
        return UpperYardLandmarks.hiddenVillageIn(structureState.m_254887_(), regionX, regionZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.HIDDEN_VILLAGE_PLACEMENT.get();
    }
}
