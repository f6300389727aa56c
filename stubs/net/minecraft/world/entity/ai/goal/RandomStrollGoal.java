// Stand-in for Minecraft's RandomStrollGoal: a mob now and then wanders to a spot near by.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    protected double f_25726_;
    protected double f_25727_;
    protected double f_25728_;
    protected final double f_25729_;
    protected int f_25730_;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.f_25725_ = mob;
        this.f_25729_ = speedModifier;
        this.f_25730_ = interval;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (f_25725_.m_20160_() || f_25725_.m_217043_().m_188503_(m_186073_(f_25730_)) != 0) {
            return false;
        }
        Vec3 spot = m_7037_();
        if (spot == null) {
            return false;
        }
        f_25726_ = spot.f_82479_;
        f_25727_ = spot.f_82480_;
        f_25728_ = spot.f_82481_;
        return true;
    }

    /** getPosition: a spot within ten blocks */
    @Nullable
    protected Vec3 m_7037_() {
        // This picks any spot within ten blocks at the mob's own height and never gives null.
        // Minecraft's search can also change height and may find nothing.
        double angle = Math.PI * 2.0 * f_25725_.m_217043_().m_188500_();
        double reach = 10.0 * f_25725_.m_217043_().m_188500_();
        return f_25725_.m_20182_().m_82520_(Math.cos(angle) * reach, 0.0, Math.sin(angle) * reach);
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_();
    }

    @Override
    public void m_8056_() {
        f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
    }
}
