// Stand-in for Minecraft's ChunkAccess: a chunk's position and the block entities in it.
package net.minecraft.world.level.chunk;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/** A chunk of a level; the level that hands it out says which block entities lie in it. */
public abstract class ChunkAccess {
    private final ChunkPos pos;

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    /** The chunk's position. */
    public ChunkPos pos() {
        return pos;
    }

    /** getBlockEntitiesPos: the positions of the block entities in this chunk */
    public abstract Set<BlockPos> m_5928_();
}
