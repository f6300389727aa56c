// Stand-in for Minecraft's Vec3: plain double vector, real arithmetic.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;

/**
 * Immutable double vector whose methods give the same results as the game's Vec3, except yRot; it
 * has only some of the game's methods and does not implement the game's Position interface.
 */
public class Vec3 {
    /** ZERO */
    public static final Vec3 f_82478_ = new Vec3(0.0, 0.0, 0.0);

    /** x */
    public final double f_82479_;
    /** y */
    public final double f_82480_;
    /** z */
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** atCenterOf */
    public static Vec3 m_82512_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    /** atBottomCenterOf */
    public static Vec3 m_82539_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    /** directionFromRotation(xRot, yRot) in degrees: the unit look vector */
    public static Vec3 m_82498_(float xRot, float yRot) {
        float yawCos = Mth.m_14089_(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float yawSin = Mth.m_14031_(-yRot * ((float) Math.PI / 180F) - (float) Math.PI);
        float pitchCos = -Mth.m_14089_(-xRot * ((float) Math.PI / 180F));
        float pitchSin = Mth.m_14031_(-xRot * ((float) Math.PI / 180F));
        return new Vec3(yawSin * pitchCos, pitchSin, yawCos * pitchCos);
    }

    /** add */
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    /** add */
    public Vec3 m_82549_(Vec3 other) {
        return m_82520_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    /** subtract */
    public Vec3 m_82492_(double x, double y, double z) {
        return m_82520_(-x, -y, -z);
    }

    /** subtract */
    public Vec3 m_82546_(Vec3 other) {
        return m_82492_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    /** vectorTo */
    public Vec3 m_82505_(Vec3 other) {
        return other.m_82546_(this);
    }

    /** scale */
    public Vec3 m_82490_(double factor) {
        return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor);
    }

    /** multiply */
    public Vec3 m_82542_(double x, double y, double z) {
        return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z);
    }

    /** normalize: ZERO if too short */
    public Vec3 m_82541_() {
        double length = m_82553_();
        return length < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
    }

    /** dot */
    public double m_82526_(Vec3 other) {
        return f_82479_ * other.f_82479_ + f_82480_ * other.f_82480_ + f_82481_ * other.f_82481_;
    }

    /** length */
    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }

    /** lengthSqr */
    public double m_82556_() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    /** horizontalDistance */
    public double m_165924_() {
        return Math.sqrt(m_165925_());
    }

    /** horizontalDistanceSqr */
    public double m_165925_() {
        return f_82479_ * f_82479_ + f_82481_ * f_82481_;
    }

    /** distanceTo */
    public double m_82554_(Vec3 other) {
        return Math.sqrt(m_82557_(other));
    }

    /** distanceToSqr */
    public double m_82557_(Vec3 other) {
        return m_82531_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    /** distanceToSqr */
    public double m_82531_(double x, double y, double z) {
        double dx = x - f_82479_;
        double dy = y - f_82480_;
        double dz = z - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** lerp */
    public Vec3 m_165921_(Vec3 to, double delta) {
        return new Vec3(Mth.m_14139_(delta, f_82479_, to.f_82479_), Mth.m_14139_(delta, f_82480_, to.f_82480_),
            Mth.m_14139_(delta, f_82481_, to.f_82481_));
    }

    /** yRot: turns about the y axis by radians */
    public Vec3 m_82524_(float angle) {
        // Uses Math.cos and Math.sin in double precision. The game's yRot takes float values from
        // Mth.cos and Mth.sin, whose table lookup can differ slightly, so results may not match
        // the game's to the last bits.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(f_82479_ * cos + f_82481_ * sin, f_82480_, f_82481_ * cos - f_82479_ * sin);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
            && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(f_82479_);
        int hash = (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(f_82480_);
        hash = 31 * hash + (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(f_82481_);
        return 31 * hash + (int) (bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
