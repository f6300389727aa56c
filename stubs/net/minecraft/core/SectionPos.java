// Stand-in for Minecraft's SectionPos: a 16-block section's coordinates, with the real arithmetic.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** of(x, y, z) */
    public static SectionPos m_123173_(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    /** of(chunk, y) */
    public static SectionPos m_123196_(ChunkPos chunk, int y) {
        return new SectionPos(chunk.f_45578_, y, chunk.f_45579_);
    }

    /** of(block position) */
    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }

    /** blockToSectionCoord */
    public static int m_123171_(int block) {
        return block >> 4;
    }

    /** sectionToBlockCoord */
    public static int m_123223_(int section) {
        return section << 4;
    }

    /** x */
    public int m_123170_() {
        return m_123341_();
    }

    /** y */
    public int m_123206_() {
        return m_123342_();
    }

    /** z */
    public int m_123222_() {
        return m_123343_();
    }

    /** chunk */
    public ChunkPos m_123251_() {
        return new ChunkPos(m_123170_(), m_123222_());
    }
}
