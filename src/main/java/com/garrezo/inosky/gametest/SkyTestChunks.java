package com.garrezo.inosky.gametest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/**
 * Génération de chunks par lots.
 *
 * <p>Chaque lot reçoit d'abord ses tickets, pour que ses chunks se génèrent ensemble, puis on attend ses chunks
 * un à un. Avec un seul processeur disponible, les chunks sont chargés un à un sans tickets.
 */
public final class SkyTestChunks {

    /**
     * One processor is left free, with at least one worker. With a single processor, WORKERS is 1.
     */
    private static final int WORKERS = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);

    /** Nombre de chunks d'un lot. */
    private static final int BATCH = 6 * WORKERS;

    private SkyTestChunks() {
    }

    /**
     * Génère les chunks donnés, chacun une seule fois.
     */
    public static void generate(ServerLevel level, Collection<ChunkPos> chunks) {
        // Removes duplicates while keeping the first order of appearance.
        List<ChunkPos> distinct = new ArrayList<>(new LinkedHashSet<>(chunks));
        if (WORKERS < 2) {
            for (ChunkPos chunk : distinct) {
                level.m_6325_(chunk.f_45578_, chunk.f_45579_);
            }
            return;
        }

        ServerChunkCache source = level.m_7726_();
        for (int from = 0; from < distinct.size(); from += BATCH) {
            List<ChunkPos> batch = distinct.subList(from, Math.min(from + BATCH, distinct.size()));
            for (ChunkPos chunk : batch) {
                // Every chunk in the batch gets a ticket first, so the batch generates together.
                // This code never removes the tickets.
                source.m_8387_(TicketType.f_9449_, chunk, 0, chunk);
            }
            // On attend chaque chunk du lot avant de passer au suivant.
            for (ChunkPos chunk : batch) {
                // Waits for each chunk in turn; the next batch starts only after all of these
                // chunks have loaded.
                level.m_6325_(chunk.f_45578_, chunk.f_45579_);
            }
        }
    }

    /** Quadrillage couvrant une zone de blocs, en chunks (bornes max incluses). */
    public static List<ChunkPos> box(int minX, int minZ, int maxX, int maxZ) {
        List<ChunkPos> chunks = new ArrayList<>();
        // Uses >> 4 so negative blocks floor correctly, and the max bounds are inclusive. Blocks 0
        // to 16 give chunks 0 and 1.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                chunks.add(new ChunkPos(cx, cz));
            }
        }
        return chunks;
    }

    /** Le chunk d'un point. */
    public static ChunkPos of(int blockX, int blockZ) {
        return new ChunkPos(blockX >> 4, blockZ >> 4);
    }
}
