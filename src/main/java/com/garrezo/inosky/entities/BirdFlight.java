package com.garrezo.inosky.entities;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Shared flight math for steered birds: horizontal input pushes along the facing,
 * vertical input climbs or dives, otherwise vertical motion halves each tick.
 */
public final class BirdFlight {
    public static final double DRAG = 0.91D;
    // Factor applied to vertical motion when neither climbing nor diving.
    public static final double SETTLE = 0.5D;

    /** Set while the descend input is held. */
    public static volatile boolean descendHeld;

    private BirdFlight() {}

    public static Vec3 steer(Vec3 m, Vec3 in, float yRot, float speed, double rise, double descend) {
        double bx = in.f_82479_, bz = in.f_82481_;
        double ax = 0.0D, az = 0.0D;
        double len2 = bx * bx + bz * bz;
        if (len2 >= 1.0E-7D) {
            // Input longer than 1 is normalised, so diagonal input is no faster. Shorter analog
            // input keeps its strength.
            if (len2 > 1.0D) { double len = Math.sqrt(len2); bx /= len; bz /= len; }
            bx *= speed; bz *= speed;
            // 0.017453292 converts degrees to radians.
            float sin = Mth.m_14031_(yRot * 0.017453292F);
            float cos = Mth.m_14089_(yRot * 0.017453292F);
            // The input is rotated by the yaw. At yRot 0, sin is 0 and cos is 1, so ax = bx and az
            // = bz.
            ax = bx * cos - bz * sin;
            az = bz * cos + bx * sin;
        }
        double y;
        if (in.f_82480_ > 0.0D) y = rise;
        else if (in.f_82480_ < 0.0D) y = -descend;
        else y = m.f_82480_ * SETTLE; // no vertical input: decay toward hovering
        return new Vec3(m.f_82479_ + ax, y, m.f_82481_ + az);
    }

    public static Vec3 drag(Vec3 m) {
        // Only horizontal motion is damped here; vertical motion is left to steer().
        return new Vec3(m.f_82479_ * DRAG, m.f_82480_, m.f_82481_ * DRAG);
    }
}
