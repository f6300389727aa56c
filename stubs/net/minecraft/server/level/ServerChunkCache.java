// Stand-in for Minecraft's ServerChunkCache: a server level's chunk generator, its random state and structure state.
package net.minecraft.server.level;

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

    /** getLevel */
    public ServerLevel m_7653_() {
        return level;
    }

    /**
     * Fills a chunk the level has just made. The stand-in generates nothing by itself; whoever
     * plays world generation hooks in here.
     */
    public void generate(LevelChunk chunk) {
    }
}
