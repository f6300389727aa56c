/*
 * Decides which chunks start the Serpent's lair and which chunk /locate reports for each region.
 * The random spread base only receives SPACING and SEPARATION for its region grid. The chunk test
 * asks UpperYardLandmarks.serpentLairIn directly. The region-to-chunk method goes through the
 * island cell grid to the lair's own position.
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
 * Places the Serpent's lair where {@link UpperYardLandmarks#serpentLairIn} puts one, and points {@code /locate} at it.
 */
public class SerpentLairPlacement extends RandomSpreadStructurePlacement {

    /** Chunks per cell side when mapping a chunk to its island cell. */
    public static final int SPACING = 44;

    /**
     * Handed to the random spread with SPACING; neither overridden method reads it.
     */
    private static final int SEPARATION = 8;

    public static final Codec<SerpentLairPlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance).apply(instance, SerpentLairPlacement::new));

    public SerpentLairPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReduction, float frequency, int salt, Optional<ExclusionZone> exclusionZone) {
        // The spread type is fixed to LINEAR and the spacing and separation to the constants; only
        // the locate offset, frequency settings, salt and exclusion zone come from the codec.
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone, SPACING, SEPARATION, RandomSpreadType.LINEAR);
    }

    @Override
    public ChunkPos m_227008_(long seed, int regionX, int regionZ) {
        // floorDiv keeps negative regions in the right cell: region -1 gives cell -1 where plain
        // division would give 0, and regions 0 to 43 share cell 0 while 44 starts cell 1.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(regionX, SPACING), Math.floorDiv(regionZ, SPACING));
        UpperYardLandmarks.SerpentLair lair = UpperYardLandmarks.serpentLair(seed, cell);
        /* The lair's chunk, or the cell centre's chunk when the cell has no lair. */
        return lair == null ? new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4) : new ChunkPos(lair.x() >> 4, lair.z() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState level, int chunkX, int chunkZ) {
        // A chunk starts the lair only when serpentLairIn finds one there, whatever the spread's
        // own roll would say.
        return UpperYardLandmarks.serpentLairIn(level.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.SERPENT_LAIR_PLACEMENT.get();
    }
}
