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
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Where Shandora Steles stand: in every chunk {@link UpperYardLandmarks#steleIn} assigns a Stele
 * to. The locator is handed the chunk of the cell's first Stele, or the cell's centre when it
 * has none.
 * <p>
 * Registered as a {@code StructurePlacementType} in {@link SkyStructures}.
 */
public class StelePlacement extends RandomSpreadStructurePlacement {

    /** Width of an island cell, in chunks; also the spread spacing. */
    public static final int SPACING = 44;

    /**
     * Minimum chunk gap passed to the random spread; the placement test decides which chunks get
     * Steles.
     */
    private static final int SEPARATION = 8;

    public static final Codec<StelePlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
        .apply(instance, StelePlacement::new));

    /**
     * Only the shared placement fields are read, so every Stele placement uses the same fixed
     * SPACING and SEPARATION.
     */
    public StelePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyMethod, float frequency, int salt,
                          Optional<ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyMethod, frequency, salt, exclusionZone, SPACING, SEPARATION,
            RandomSpreadType.LINEAR);
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // floorDiv makes negative chunks map to the cell below, such as chunk -1 to cell -1.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(chunkX, SPACING), Math.floorDiv(chunkZ, SPACING));
        List<UpperYardLandmarks.Stele> steles = UpperYardLandmarks.steles(seed, cell);
        // The locator gets only the cell's first Stele, so it points to one Stele per cell even
        // though every assigned chunk is accepted.
        return steles.isEmpty() ? new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4)
            : new ChunkPos(steles.get(0).x() >> 4, steles.get(0).z() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return UpperYardLandmarks.steleIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.STELE_PLACEMENT.get();
    }
}
