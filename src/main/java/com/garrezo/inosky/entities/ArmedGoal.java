/*
 * Wraps another AI goal and gates it on the warrior's arms. The predicate is tested before the
 * inner goal's own start and continue checks. Every other call goes straight to the inner goal.
 */
package com.garrezo.inosky.entities;

import java.util.function.Predicate;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Runs the wrapped goal only while the warrior's arms match the predicate. The wrapped
 * goal's flags pass through unchanged.
 */
final class ArmedGoal extends Goal {
    private final ShandiaWarriorEntity warrior;
    private final Predicate<ShandiaWarriorEntity.Arms> when;
    private final Goal inner;

    ArmedGoal(ShandiaWarriorEntity warrior, Predicate<ShandiaWarriorEntity.Arms> when, Goal inner) {
        this.warrior = warrior;
        this.when = when;
        this.inner = inner;
        // The flags are copied once here, so later changes to the inner goal's flags are not seen.
        m_7021_(inner.m_7684_());
    }

    @Override
    public boolean m_8036_() {
        // The predicate is tested first, so the inner check never runs while the arms don't match.
        return when.test(warrior.arms()) && inner.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        // If the arms change mid-run, this turns false, so the goal ends even though the inner
        // goal could continue.
        return when.test(warrior.arms()) && inner.m_8045_();
    }

    @Override
    public boolean m_6767_() {
        return inner.m_6767_();
    }

    @Override
    public boolean m_183429_() {
        return inner.m_183429_();
    }

    @Override
    public void m_8056_() {
        inner.m_8056_();
    }

    @Override
    public void m_8041_() {
        inner.m_8041_();
    }

    @Override
    public void m_8037_() {
        inner.m_8037_();
    }
}
