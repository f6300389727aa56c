package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.BirkaLiving;
import com.garrezo.inosky.worldgen.IslandCells;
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
 * Where the living Birkan towns stand: in the chunk holding the heart of a standing town on a
 * spared Birka ({@link BirkaLiving#townIn} decides).
 * <p>
 * Registered as a {@code StructurePlacementType} in {@link SkyStructures}.
 */
public class BirkanTownPlacement extends RandomSpreadStructurePlacement {

    /** Width of an island cell, in chunks; also the spread spacing. */
    public static final int SPACING = 44;

    /**
     * Minimum chunk gap passed to the random spread; where a town stands depends on its heart
     * alone.
     */
    private static final int SEPARATION = 8;

    /**
     * Only the common placement fields are read; spacing and separation are fixed by the
     * constructor.
     */
    public static final Codec<BirkanTownPlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
        .apply(instance, BirkanTownPlacement::new));

    public BirkanTownPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyMethod, float frequency, int salt,
                               Optional<ExclusionZone> exclusionZone) {
        // A spacing of 44 chunks is 704 blocks, the width of one island cell.
        super(locateOffset, frequencyMethod, frequency, salt, exclusionZone, SPACING, SEPARATION,
            RandomSpreadType.LINEAR);
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // The same division by 704 blocks as the town's own search, so the cell is the one the
        // chunk lies in.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(chunkX << 4, IslandCells.CELL_SIZE), Math.floorDiv(chunkZ << 4, IslandCells.CELL_SIZE));
        // A spared island's standing town points at its heart; any other cell at its centre,
        // where no town stands.
        BirkaLiving.Town town = BirkaLiving.spared(cell) ? BirkaLiving.of(seed, cell) : null;
        if (town != null && town.stands()) {
            // The shift rounds down, so negative block coordinates fall in the right chunk: x -1
            // lies in chunk -1.
            return new ChunkPos(town.heartX() >> 4, town.heartZ() >> 4);
        }
        return new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
    }

    /**
     * The spread's own test is replaced, so only townIn decides which chunk starts a town.
     */
    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Each town answers for the one chunk holding its heart, so it starts exactly once.
        return BirkaLiving.townIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.BIRKAN_TOWN_PLACEMENT.get();
    }
}
