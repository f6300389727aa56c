/*
 * Chooses the chunks where a heaven gate starts, using the island cell grid instead of the random
 * spread that the parent class offers. The chunk grid is cut into 44-chunk cells. Each cell yields
 * either the chunk of its gate's exit or the chunk at the cell's centre. The placement test
 * accepts a chunk only when the landmark lookup finds a cell whose gate lies in it. Spacing,
 * separation and spread type are fixed, and the codec reads only the parent's common fields.
 */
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
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * The heaven-gate positions: at most one per {@link #SPACING}-chunk cell of {@link IslandCells#grid()},
 * see {@link AngelBeachLandmarks#heavenGate}.
 */
public class HeavenGatePlacement extends RandomSpreadStructurePlacement {

    public static final int SPACING = 44;

    private static final int SEPARATION = 8;

    public static final Codec<HeavenGatePlacement> CODEC = RecordCodecBuilder.create(instance ->
            m_227041_(instance).apply(instance, HeavenGatePlacement::new));

    public HeavenGatePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReduction,
                               float frequency, int salt, Optional<ExclusionZone> exclusionZone) {
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone, SPACING, SEPARATION, RandomSpreadType.LINEAR);
    }

    @Override
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        // floorDiv keeps negative chunks in the right cell: chunk -45 falls in cell -2.
        AkumaCells.Cell cell = IslandCells.grid().cell(seed,
                Math.floorDiv(chunkX, SPACING), Math.floorDiv(chunkZ, SPACING));
        // The gate's exit chunk; a cell without a gate resolves to the cell's centre.
        AngelBeachLandmarks.Gate gate = AngelBeachLandmarks.heavenGate(seed, cell);
        // The exit point is used rather than any other point of the gate. Shifting right by 4
        // turns block coordinates into chunk indices, rounding down for negatives.
        return gate != null
                ? new ChunkPos(gate.exitX() >> 4, gate.exitZ() >> 4)
                : new ChunkPos(cell.centerX() >> 4, cell.centerZ() >> 4);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Only a chunk holding some cell's gate, for the level's seed, is accepted.
        return AngelBeachLandmarks.cellWhoseGateIsIn(state.m_254887_(), chunkX, chunkZ) != null;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return SkyStructures.HEAVEN_GATE_PLACEMENT.get();
    }
}
