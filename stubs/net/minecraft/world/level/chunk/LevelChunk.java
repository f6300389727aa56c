// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level, reading its blocks through the level.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    @Override
    public Set<BlockPos> m_5928_() {
        ChunkPos pos = pos();
        return new LinkedHashSet<>(level.blockEntitiesIn(pos.f_45578_, pos.f_45579_));
    }
}
