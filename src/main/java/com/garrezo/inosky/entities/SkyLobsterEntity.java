/*
 * A passive mob that wanders the island, flees at higher speed when hurt and looks at nearby
 * players. It is never removed for being far from players, and it may spawn only where the block
 * below and the light level allow. Its hurt, death and step sounds replace the defaults.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class SkyLobsterEntity extends PathfinderMob {
    public SkyLobsterEntity(EntityType<? extends SkyLobsterEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.18)
                .m_22268_(Attributes.f_22284_, 4.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete, so keeping afloat in water comes before panicking,
        // and panicking comes before strolling or looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // While fleeing after damage, the lobster moves at 1.8 times its normal movement speed.
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.8));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /** Lobsters spawn on island cloud, in bright light. */
    public static boolean checkLobsterSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Only the block directly under the spawn position is checked.
        BlockState below = level.m_8055_(pos.m_7495_());
        // The light at the spawn position is read with no sky darkening and must be above 8, so
        // the lowest level that passes is 9.
        return below.m_60713_(SkyBlocks.ISLAND_CLOUD.get())
                && level.m_45524_(pos, 0) > 8;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12485_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12532_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // The low volume and high pitch make each step a faint, light click.
        this.m_5496_(SoundEvents.f_12435_, 0.08f, 1.6f);
    }
}
