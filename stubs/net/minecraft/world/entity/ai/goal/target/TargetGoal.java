// Stand-in for Minecraft's TargetGoal: a goal that picks and keeps a mob's target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.jetbrains.annotations.Nullable;

public abstract class TargetGoal extends Goal {
    /** mob */
    protected final Mob f_26135_;
    /** mustSee */
    protected final boolean f_26136_;
    private final boolean mustReach;
    /** targetMob */
    @Nullable
    protected LivingEntity f_26137_;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) {
            target = f_26137_;
        }
        if (target == null || !f_26135_.m_6779_(target) || f_26135_.m_7307_(target)) {
            return false;
        }
        double range = m_7623_();
        if (f_26135_.m_20280_(target) > range * range) {
            return false;
        }
        // Minecraft also drops a mustSee target that stays unseen too long; this stub never checks
        // sight here.
        f_26135_.m_6710_(target);
        return true;
    }

    /** getFollowDistance */
    protected double m_7623_() {
        return f_26135_.m_21051_(Attributes.f_22277_) == null ? 16.0 : f_26135_.m_21133_(Attributes.f_22277_);
    }

    @Override
    public void m_8056_() {
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }

    /** canAttack */
    protected boolean m_26150_(@Nullable LivingEntity target, TargetingConditions conditions) {
        // Minecraft also refuses an unreachable target when mustReach is set; this stub never
        // reads mustReach.
        return target != null && conditions.m_26885_(f_26135_, target) && f_26135_.m_21444_(target.m_20183_());
    }
}
