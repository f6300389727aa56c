// Stand-in for Minecraft's ChunkPos: a chunk's coordinates, with the real arithmetic.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    /** x */
    public final int f_45578_;
    /** z */
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >> 32));
    }

    /** asLong(x, z) */
    public static long m_45589_(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    /** toLong */
    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    /** getX(packed) */
    public static int m_45592_(long packed) {
        return (int) (packed & 4294967295L);
    }

    /** getZ(packed) */
    public static int m_45602_(long packed) {
        return (int) (packed >>> 32 & 4294967295L);
    }

    /** getMinBlockX */
    public int m_45604_() {
        return f_45578_ << 4;
    }

    /** getMinBlockZ */
    public int m_45605_() {
        return f_45579_ << 4;
    }

    /** getMaxBlockX */
    public int m_45608_() {
        return (f_45578_ << 4) + 15;
    }

    /** getMaxBlockZ */
    public int m_45609_() {
        return (f_45579_ << 4) + 15;
    }

    /** getMiddleBlockX */
    public int m_151390_() {
        return (f_45578_ << 4) + 8;
    }

    /** getMiddleBlockZ */
    public int m_151393_() {
        return (f_45579_ << 4) + 8;
    }

    /** getWorldPosition */
    public BlockPos m_45615_() {
        return new BlockPos(m_45604_(), 0, m_45605_());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos pos && pos.f_45578_ == f_45578_ && pos.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        // The hash differs from the game's ChunkPos, which mixes x and z with its own formula, so
        // hash-ordered collections iterate in another order.
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
