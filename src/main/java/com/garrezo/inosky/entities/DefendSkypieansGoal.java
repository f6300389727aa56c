/*
 * Picks a culprit for the guard to turn on, on only some of the calls that ask whether the goal
 * may begin. It gathers protected entities in a box around the guard and takes the first one whose
 * recorded culprit is recent, alive, unprotected, not in creative or spectator mode and passes the
 * attack check. That culprit is kept in a field, and the start override hands it to the guard as
 * its target.
 */
package com.garrezo.inosky.entities;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

/**
 * Turns the guard on whoever recently hurt a protected entity nearby. Protected
 * culprits, creative players and spectators are never picked.
 */
public class DefendSkypieansGoal extends TargetGoal
{
    /**
     * Amount in blocks by which the guard's bounding box is grown when looking for victims.
     */
    public static final double RANGE = 16;
    /**
     * Largest gap between a victim's tick counter and its hurt timestamp still treated as recent:
     * a victim at 250 that was hurt at 120 gives 130, so it is skipped.
     */
    public static final int MEMORY = 100;

    /**
     * Written only by resolveAttackerCandidate and read by the start override, so it holds a value
     * only after a successful check.
     */
    private LivingEntity attacker;

    public DefendSkypieansGoal(Mob guard)
    {
        super(guard, false, false);
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_()
    {
        // Goes on only when the random roll comes up zero, so the area scan runs on a fraction of
        // calls rather than on every one.
        if (this.f_26135_.m_217043_().m_188503_(this.m_186073_(10)) != 0)
            return false;

        // The guard itself is left out, so its own hurt never sets off this goal.
        List<LivingEntity> victims = this.f_26135_.m_9236_().m_6443_(LivingEntity.class, this.f_26135_.m_20191_().m_82400_(RANGE),
                candidate -> candidate != this.f_26135_ && WhiteBeretGuardEntity.isProtected(candidate));
        for (LivingEntity victim : victims)
        {
            LivingEntity culprit = victim.m_21188_();
            if (culprit == null || victim.f_19797_ - victim.m_21213_() > MEMORY || !culprit.m_6084_())
                continue;
            if (WhiteBeretGuardEntity.isProtected(culprit))
                continue;
            if (culprit instanceof Player player && (player.m_7500_() || player.m_5833_()))
                continue;
            // This check also stores the culprit, so the loop ends at the first culprit that
            // passes.
            if (!this.resolveAttackerCandidate(culprit))
                continue;
            return true;
        }
        return false;
    }

    private boolean resolveAttackerCandidate(LivingEntity culprit)
    {
        if (!this.m_26150_(culprit, TargetingConditions.f_26872_))
            return false;

        this.attacker = culprit;
        return true;
    }

    @Override
    public void m_8056_()
    {
        // The target is set before the parent start runs.
        this.f_26135_.m_6710_(this.attacker);
        super.m_8056_();
    }
}
