package com.garrezo.inosky.structures;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyStructures;
import com.garrezo.inosky.worldgen.BirkaTown;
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
 * Where Birka's ruined towns stand: in the chunk holding the vault of a town, at the heart of a
 * ravaged island's great crater ({@link BirkaTown#townIn} decides).
 * <p>
 * Registered as a {@code StructurePlacementType} in {@link SkyStructures}.
 */
public class BirkaTownPlacement extends RandomSpreadStructurePlacement {

    /** Width of an island cell, in chunks; also the spread spacing. */
    public static final int SPACING = 44;

    /**
     * Minimum chunk gap passed to the random spread; where a town stands depends on its crater
     * alone.
     */
    private static final int SEPARATION = 8;

    /**
     * Only the parent's common fields are read; spacing and separation are fixed here, not taken
     * from data.
     */
    public static final Codec<BirkaTownPlacement> CODEC = RecordCodecBuilder.create(instance -> m_227041_(instance)
        .apply(instance, BirkaTownPlacement::new));

    public BirkaTownPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyMethod, float frequency, int salt,
                              Optional<ExclusionZone> exclusionZone) {
        // 44 chunks of 16 blocks is 704 blocks, one island cell, so each cell holds one spread
        // slot.
        super(locateOffset, frequencyMethod, frequency, salt, exclusionZone, SPACING, SEPARATION,
            RandomSpreadType.LINEAR);
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // The same division by 704 blocks as the town's own search, so the cell is the one the
        // chunk lies in.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed, Math.floorDiv(chunkX << 4, IslandCells.CELL_SIZE), Math.floorDiv(chunkZ << 4, IslandCells.CELL_SIZE));
        // An island in ruins points at its vault; any other cell at its centre, where no town
        // stands.
        if (BirkaTown.inRuins(cell)) {
            BirkaTown.Town town = BirkaTown.of(seed, cell);
            // Shifting by 4 rounds down, so negative vault coordinates give the right chunk.
            return new ChunkPos(town.vaultX() >> 4, town.vaultZ() >> 4);
        }
        // Only a position for locating; no town starts here, since the placement test below finds
        // no vault in this cell.
        return new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Each town answers for the one chunk holding its vault, so it starts exactly once.
        return BirkaTown.townIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.BIRKA_TOWN_PLACEMENT.get();
    }
}
