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

    /** x */
    public int m_123170_() {
        return m_123341_();
    }

    /** z */
    public int m_123222_() {
        return m_123343_();
    }
}
