// Stand-in for Minecraft's AABB: plain axis-aligned box, real arithmetic.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    /** minX */
    public final double f_82288_;
    /** minY */
    public final double f_82289_;
    /** minZ */
    public final double f_82290_;
    /** maxX */
    public final double f_82291_;
    /** maxY */
    public final double f_82292_;
    /** maxZ */
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** The box of one block. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** The box from the low corner of one block to the low corner of the other. */
    public AABB(BlockPos from, BlockPos to) {
        this(from.m_123341_(), from.m_123342_(), from.m_123343_(), to.m_123341_(), to.m_123342_(), to.m_123343_());
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_);
    }

    /** max(axis) */
    public double m_82374_(Direction.Axis axis) {
        return axis.m_6150_(f_82291_, f_82292_, f_82293_);
    }

    /** getXsize */
    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    /** getYsize */
    public double m_82376_() {
        return f_82292_ - f_82289_;
    }

    /** getZsize */
    public double m_82385_() {
        return f_82293_ - f_82290_;
    }

    /** getSize: the mean of the three sizes */
    public double m_82309_() {
        return (m_82362_() + m_82376_() + m_82385_()) / 3.0;
    }

    /** getCenter */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    /** expandTowards: stretches the side the sign points at */
    public AABB m_82363_(double x, double y, double z) {
        double minX = f_82288_;
        double minY = f_82289_;
        double minZ = f_82290_;
        double maxX = f_82291_;
        double maxY = f_82292_;
        double maxZ = f_82293_;
        if (x < 0) {
            minX += x;
        } else if (x > 0) {
            maxX += x;
        }
        if (y < 0) {
            minY += y;
        } else if (y > 0) {
            maxY += y;
        }
        if (z < 0) {
            minZ += z;
        } else if (z > 0) {
            maxZ += z;
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** expandTowards */
    public AABB m_82369_(Vec3 vec) {
        return m_82363_(vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    /** inflate */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** inflate */
    public AABB m_82400_(double amount) {
        return m_82377_(amount, amount, amount);
    }

    /** deflate */
    public AABB m_82406_(double amount) {
        return m_82400_(-amount);
    }

    /** minmax: the box around both */
    public AABB m_82367_(AABB other) {
        return new AABB(Math.min(f_82288_, other.f_82288_), Math.min(f_82289_, other.f_82289_), Math.min(f_82290_, other.f_82290_),
            Math.max(f_82291_, other.f_82291_), Math.max(f_82292_, other.f_82292_), Math.max(f_82293_, other.f_82293_));
    }

    /** move */
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** move */
    public AABB m_82338_(BlockPos pos) {
        return m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** intersects */
    public boolean m_82381_(AABB other) {
        return m_82314_(other.f_82288_, other.f_82289_, other.f_82290_, other.f_82291_, other.f_82292_, other.f_82293_);
    }

    /** intersects */
    public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return f_82288_ < x2 && f_82291_ > x1 && f_82289_ < y2 && f_82292_ > y1 && f_82290_ < z2 && f_82293_ > z1;
    }

    /** contains */
    public boolean m_82390_(Vec3 vec) {
        return m_82393_(vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    /** contains: min faces inside, max faces outside */
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    /** clip: where the segment first enters the box */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        // Slab clipping keeps t between 0 and 1 inclusive, so a start inside the box or on its
        // face returns the start itself; Minecraft's clip only counts face crossings with t
        // strictly between 0 and 1, so such a start gives an empty result there. For example, from
        // (0.5, 0.5, 0.5) to (2, 0.5, 0.5) on the unit box gives (0.5, 0.5, 0.5) here.
        double[] t = {0.0, 1.0};
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        if (!slab(from.f_82479_, dx, f_82288_, f_82291_, t) || !slab(from.f_82480_, dy, f_82289_, f_82292_, t)
            || !slab(from.f_82481_, dz, f_82290_, f_82293_, t)) {
            return Optional.empty();
        }
        return Optional.of(from.m_82520_(dx * t[0], dy * t[0], dz * t[0]));
    }

    private static boolean slab(double start, double delta, double min, double max, double[] t) {
        if (Math.abs(delta) < 1.0E-12) {
            return start >= min && start <= max;
        }
        double t1 = (min - start) / delta;
        double t2 = (max - start) / delta;
        t[0] = Math.max(t[0], Math.min(t1, t2));
        t[1] = Math.min(t[1], Math.max(t1, t2));
        return t[0] <= t[1];
    }

    @Override
    public boolean equals(Object other) {
        // Bounds are compared with ==, so 0.0 and -0.0 count as equal and a NaN bound never
        // matches; Minecraft compares each bound with Double.compare.
        return this == other || other instanceof AABB box && box.f_82288_ == f_82288_ && box.f_82289_ == f_82289_
            && box.f_82290_ == f_82290_ && box.f_82291_ == f_82291_ && box.f_82292_ == f_82292_ && box.f_82293_ == f_82293_;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_});
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
