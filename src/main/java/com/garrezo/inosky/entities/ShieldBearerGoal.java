package com.garrezo.inosky.entities;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * While a shield-armed Shandia warrior has a target, he moves to a post in front of the
 * nearest ranged warrior, between that shooter and the target.
 */
final class ShieldBearerGoal extends Goal {

    // How far the shielder looks for ranged warriors, and how close to the target they must be.
    static final double COVER_RANGE = 16.0D;
    static final double TARGET_RANGE = 24.0D;

    // The post sits this far in front of the shooter, toward the target.
    static final double IN_FRONT = 3.0D;

    private final ShandiaWarriorEntity warrior;

    @Nullable
    private ShandiaWarriorEntity shooter;
    private int repath;

    ShieldBearerGoal(ShandiaWarriorEntity warrior) {
        this.warrior = warrior;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    // The closest other living ranged warrior within reach of the target, or null.
    @Nullable
    static ShandiaWarriorEntity shooterToCover(ShandiaWarriorEntity warrior, LivingEntity target) {
        // Candidates come from a box of COVER_RANGE around the shielder, yet each must also be
        // within TARGET_RANGE of the target; the nearest one to the shielder wins.
        return warrior.m_9236_().m_6443_(ShandiaWarriorEntity.class, warrior.m_20191_().m_82400_(COVER_RANGE), other -> other != warrior && other.m_6084_() && other.arms().ranged() && other.m_20270_(target) < TARGET_RANGE)
                .stream().min(Comparator.comparingDouble(warrior::m_20270_)).orElse(null);
    }

    // A point IN_FRONT blocks from the shooter, horizontally toward the target.
    static Vec3 post(ShandiaWarriorEntity shooter, LivingEntity target) {
        // The Y component is zeroed before normalising, so the post is level with the shooter even
        // when the target is above or below.
        Vec3 toward = target.m_20182_().m_82546_(shooter.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        return shooter.m_20182_().m_82549_(toward.m_82490_(IN_FRONT));
    }

    public boolean m_8036_() {
        LivingEntity target = this.warrior.m_5448_();
        // A target closer than 4 blocks is left to the melee goal.
        if (this.warrior.arms() != ShandiaWarriorEntity.Arms.SHIELD || target == null || !target.m_6084_() || this.warrior.m_20270_(target) < 4.0D) {
            return false;
        }
        this.shooter = shooterToCover(this.warrior, target);
        return this.shooter != null;
    }

    public boolean m_8045_() {
        // Continuing re-runs the start check each tick, so the covered shooter can switch to a
        // nearer one and the goal stops as soon as the target comes within 4 blocks.
        return this.m_8036_();
    }

    public void m_8056_() {
        // Zero makes the first tick path at once instead of waiting 10 ticks.
        this.repath = 0;
    }

    public void m_8041_() {
        this.shooter = null;
        // Stopping navigation keeps the warrior from walking on to a stale post after the goal
        // ends.
        this.warrior.m_21573_().m_26573_();
    }

    public void m_8037_() {
        LivingEntity target = this.warrior.m_5448_();
        if (target == null || this.shooter == null) {
            return;
        }
        // Face the target and re-path to the post every 10 ticks.
        this.warrior.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (--this.repath <= 0) {
            Vec3 post = post(this.shooter, target);
            this.warrior.m_21573_().m_26519_(post.f_82479_, post.f_82480_, post.f_82481_, 1.15D);
            this.repath = 10;
        }
    }
}
