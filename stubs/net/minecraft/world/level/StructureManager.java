// Stand-in for Minecraft's StructureManager: the structure starts and references of a server level, by chunk.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Keeps structure starts and references in its own maps keyed by chunk position, whereas the
 * game's class reads and writes them on the chunks it gets through the level; here the level is
 * only held, and the chunk arguments are ignored.
 */
public class StructureManager {
    private final LevelAccessor level;
    private final Map<Long, Map<Structure, StructureStart>> starts = new HashMap<>();
    private final Map<Long, Map<Structure, LongSet>> references = new HashMap<>();

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    /** forWorldGenRegion: the same starts, seen from a generation region */
    public StructureManager m_220468_(WorldGenRegion region) {
        // Returns this same object, unlike the game, which builds a new manager over the region.
        return this;
    }

    /** startsForStructure: the valid starts whose pieces reach the chunk */
    public synchronized List<StructureStart> m_220477_(ChunkPos chunk, Predicate<Structure> filter) {
        List<StructureStart> found = new ArrayList<>();
        Map<Structure, LongSet> here = references.get(chunk.m_45588_());
        if (here == null) return found;
        for (Map.Entry<Structure, LongSet> entry : here.entrySet()) {
            if (!filter.test(entry.getKey())) continue;
            for (long from : entry.getValue()) {
                StructureStart start = startAt(from, entry.getKey());
                if (start != null && start.m_73603_()) found.add(start);
            }
        }
        return found;
    }

    /** getStartForStructure(section, structure, chunk) */
    @Nullable
    public synchronized StructureStart m_220512_(SectionPos section, Structure structure, ChunkAccess chunk) {
        return startAt(ChunkPos.m_45589_(section.m_123170_(), section.m_123222_()), structure);
    }

    /** setStartForStructure */
    public synchronized void m_220485_(SectionPos section, Structure structure, StructureStart start, ChunkAccess chunk) {
        starts.computeIfAbsent(ChunkPos.m_45589_(section.m_123170_(), section.m_123222_()), key -> new LinkedHashMap<>()).put(structure, start);
    }

    /** addReferenceForStructure */
    public synchronized void m_220484_(SectionPos section, Structure structure, long startChunk, ChunkAccess chunk) {
        references.computeIfAbsent(ChunkPos.m_45589_(section.m_123170_(), section.m_123222_()), key -> new LinkedHashMap<>())
                .computeIfAbsent(structure, key -> new LongOpenHashSet()).add(startChunk);
    }

    /** getAllStructuresAt: the structures referenced in the position's chunk */
    public synchronized Map<Structure, LongSet> m_220522_(BlockPos pos) {
        Map<Structure, LongSet> here = references.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return here == null ? Map.of() : new LinkedHashMap<>(here);
    }

    /** getStructureWithPieceAt: a start of the structure one of whose pieces holds the position */
    public synchronized StructureStart m_220524_(BlockPos pos, Structure structure) {
        for (StructureStart start : m_220477_(new ChunkPos(pos), candidate -> candidate == structure)) {
            for (StructurePiece piece : start.m_73602_()) {
                if (piece.m_73547_().m_71051_(pos)) return start;
            }
        }
        return StructureStart.f_73561_;
    }

    @Nullable
    private StructureStart startAt(long chunk, Structure structure) {
        Map<Structure, StructureStart> there = starts.get(chunk);
        return there == null ? null : there.get(structure);
    }
}
