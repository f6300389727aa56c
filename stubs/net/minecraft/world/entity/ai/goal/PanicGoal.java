// Stand-in for Minecraft's PanicGoal: a hurt or burning mob runs off.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob f_25684_;
    protected final double f_25685_;
    protected double f_25686_;
    protected double f_25687_;
    protected double f_25688_;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.f_25684_ = mob;
        this.f_25685_ = speedModifier;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!m_202729_()) {
            return false;
        }
        // The spot here is always exactly five blocks away at the same height, while Minecraft's
        // is random.
        double angle = Math.PI * 2.0 * f_25684_.m_217043_().m_188500_();
        f_25686_ = f_25684_.m_20185_() + Math.cos(angle) * 5.0;
        f_25687_ = f_25684_.m_20186_();
        f_25688_ = f_25684_.m_20189_() + Math.sin(angle) * 5.0;
        return true;
    }

    /** shouldPanic */
    protected boolean m_202729_() {
        // Minecraft also makes a freezing mob panic, but this stub does not.
        return f_25684_.m_21188_() != null || f_25684_.m_6060_();
    }

    @Override
    public void m_8056_() {
        f_25684_.m_21573_().m_26519_(f_25686_, f_25687_, f_25688_, f_25685_);
    }

    @Override
    public boolean m_8045_() {
        return !f_25684_.m_21573_().m_26571_();
    }
}
