package com.garrezo.inosky.entities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A divine soldier: a dial warrior that fights back together with its own kind, hunts
 * players and raises the alarm when a player strikes it.
 */
public class DivineSoldierEntity extends DialWarriorEntity {

    /**
     * Range handed to the base class through minDoriki and maxDoriki.
     */
    public static final int MIN_DORIKI = 2500;
    public static final int MAX_DORIKI = 3500;

    /** Number of looks this soldier can have. */
    public static final int VARIANTS = 6;

    public DivineSoldierEntity(EntityType<? extends DivineSoldierEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected int looks() {
        return VARIANTS;
    }

    @Override
    protected void registerTargetGoals() {
        // Strike back at attackers and call other divine soldiers to help; otherwise hunt players.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, DivineSoldierEntity.class)
                .m_26044_());
        // True means the player must be in sight to be chosen as a target.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only hits whose causing entity is a player raise the alarm, and only on the server; the
        // alarm is raised even if the damage is later refused.
        if (source.m_7639_() instanceof Player player && this.m_9236_() instanceof ServerLevel level) {
            // A player's hit raises the alarm around this soldier.
            DivineAlarm.rally(level, player, this.m_20183_());
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean own(Entity other) {
        // Allies are every divine soldier, subclasses included.
        return other instanceof DivineSoldierEntity;
    }

    protected SoundEvent m_7515_() {
        return SoundEvents.f_144163_;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_144166_;
    }

    protected SoundEvent m_5592_() {
        return SoundEvents.f_144164_;
    }

    @Override
    public int m_8100_() {
        // Returned through the overridden game method in place of the default value.
        return 320;
    }

    @Override
    protected int minDoriki() {
        return MIN_DORIKI;
    }

    @Override
    protected int maxDoriki() {
        return MAX_DORIKI;
    }

}
