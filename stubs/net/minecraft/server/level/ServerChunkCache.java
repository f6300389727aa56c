// Stand-in for Minecraft's ServerChunkCache: a server level's chunk generator, its random state and structure state; it generates the chunks the level makes.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final ChunkGeneratorStructureState structureState;
    /** The chunks whose structure starts are decided. */
    private final LongSet planned = new LongOpenHashSet();

    /** How far, in chunks, a structure's pieces may reach from its start chunk, as the game has it. */
    private static final int STRUCTURE_REACH = 8;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState, ChunkGeneratorStructureState structureState) {
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
        this.structureState = structureState;
    }

    /** getGenerator */
    public ChunkGenerator m_8481_() {
        return generator;
    }

    /** randomState */
    public RandomState m_214994_() {
        return randomState;
    }

    /** getGeneratorState */
    public ChunkGeneratorStructureState m_255415_() {
        return structureState;
    }

    /** addRegionTicket: keeps the chunks round the place loaded; plain here */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }

    /**
     * Generates a chunk the level has just made, in the order of the game's chunk statuses: the
     * structure starts of every chunk within reach (each decided once; those chunks are not made),
     * the terrain and its surface, then each step's structure pieces and biome features.
     */
    public void generate(LevelChunk chunk) {
        ChunkPos pos = chunk.pos();
        for (int x = pos.f_45578_ - STRUCTURE_REACH; x <= pos.f_45578_ + STRUCTURE_REACH; x++) {
            for (int z = pos.f_45579_ - STRUCTURE_REACH; z <= pos.f_45579_ + STRUCTURE_REACH; z++) {
                if (planned.add(ChunkPos.m_45589_(x, z))) generator.createStructures(level, new ChunkPos(x, z));
            }
        }
        generator.buildTerrain(level, pos, randomState);
        generator.applyBiomeDecoration(level, pos);
    }
}
