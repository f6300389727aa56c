// Stand-in for Minecraft's RandomSpreadStructurePlacement: one chunk per grid cell, picked as the game picks it.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;
import java.util.Random;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/** Abstract here: the mod only extends it, and each of its placements names its own type. */
public abstract class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                                          float frequency, int salt, Optional<ExclusionZone> exclusionZone,
                                          int spacing, int separation, RandomSpreadType spreadType) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    /** getPotentialStructureChunk: the chunk this placement picks in the grid cell holding the chunk. */
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing);
        int cellZ = Math.floorDiv(chunkZ, spacing);
        Random random = largeFeature(seed, cellX, cellZ, m_227045_());
        int room = spacing - separation;
        int x = spread(random, room);
        int z = spread(random, room);
        return new ChunkPos(cellX * spacing + x, cellZ * spacing + z);
    }

    private int spread(Random random, int room) {
        return spreadType == RandomSpreadType.TRIANGULAR
                ? (random.nextInt(room) + random.nextInt(room)) / 2 : random.nextInt(room);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos potential = m_227008_(state.m_254887_(), chunkX, chunkZ);
        return potential.f_45578_ == chunkX && potential.f_45579_ == chunkZ;
    }
}
