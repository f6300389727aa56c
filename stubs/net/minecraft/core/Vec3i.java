// Stand-in for Minecraft's Vec3i: plain integer vector, real arithmetic.
package net.minecraft.core;

import com.mojang.serialization.Codec;

/**
 * CODEC in this stub is an empty Codec. Minecraft's Vec3i.CODEC reads and writes the vector as a
 * stream of exactly three ints.
 */
public class Vec3i implements Comparable<Vec3i> {
    /** CODEC */
    public static final Codec<Vec3i> f_123287_ = new Codec<>() {
    };
    /** ZERO */
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);

    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() {
        return x;
    }

    /** getY */
    public int m_123342_() {
        return y;
    }

    /** getZ */
    public int m_123343_() {
        return z;
    }

    /** setX */
    protected Vec3i m_142451_(int x) {
        this.x = x;
        return this;
    }

    /** setY */
    protected Vec3i m_142448_(int y) {
        this.y = y;
        return this;
    }

    /** setZ */
    protected Vec3i m_142443_(int z) {
        this.z = z;
        return this;
    }

    /** offset */
    public Vec3i m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    /** offset */
    public Vec3i m_121955_(Vec3i other) {
        return m_7918_(other.m_123341_(), other.m_123342_(), other.m_123343_());
    }

    /** subtract */
    public Vec3i m_121996_(Vec3i other) {
        return m_7918_(-other.m_123341_(), -other.m_123342_(), -other.m_123343_());
    }

    /** above */
    public Vec3i m_7494_() {
        return m_6630_(1);
    }

    /** above */
    public Vec3i m_6630_(int n) {
        return m_5484_(Direction.UP, n);
    }

    /** below */
    public Vec3i m_7495_() {
        return m_6625_(1);
    }

    /** below */
    public Vec3i m_6625_(int n) {
        return m_5484_(Direction.DOWN, n);
    }

    /** relative */
    public Vec3i m_5484_(Direction direction, int n) {
        return n == 0 ? this : new Vec3i(x + direction.m_122429_() * n, y + direction.m_122430_() * n, z + direction.m_122431_() * n);
    }

    /** cross */
    public Vec3i m_123324_(Vec3i other) {
        return new Vec3i(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    /** closerThan */
    public boolean m_123314_(Vec3i other, double distance) {
        return m_123331_(other) < distance * distance;
    }

    /** distSqr */
    public double m_123331_(Vec3i other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distManhattan */
    public int m_123333_(Vec3i other) {
        return Math.abs(other.x - x) + Math.abs(other.y - y) + Math.abs(other.z - z);
    }

    /** toShortString */
    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.y) {
            return Integer.compare(y, other.y);
        }
        if (z != other.z) {
            return Integer.compare(z, other.z);
        }
        return Integer.compare(x, other.x);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
