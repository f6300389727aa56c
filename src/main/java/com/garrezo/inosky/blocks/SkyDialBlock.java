/*
 * Runs periodic effects for dial blocks whose kind is TONE or FLAVOR. Placing such a dial
 * schedules a first tick, and each tick runs the kind's effect and schedules the next, so the loop
 * keeps itself going. Every other kind gets an interval of 0 and never enters the loop. ring and
 * lure are static, so they can also be called without a placed block.
 */
package com.garrezo.inosky.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import xyz.pixelatedw.mineminenomi.blocks.DialBlock;

/**
 * Dial block of a given kind. Tone and flavor dials act on a scheduled tick.
 */
public class SkyDialBlock extends DialBlock {

    public static final double TONE_REACH = 6.0;
    /**
     * Counted in game ticks: 20 ticks between rings.
     */
    public static final int TONE_EVERY = 20; // ~1Hz

    /**
     * Covers a far wider box than the tone dial's reach of 6.
     */
    public static final double FLAVOR_REACH = 16.0;
    public static final int FLAVOR_EVERY = 40;

    public enum Kind { LAMP, HEAT, JET, BALL, TONE, WATER, FLAVOR, VISION }

    private final Kind kind;

    public SkyDialBlock(Kind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    /**
     * Gives the gap between scheduled ticks. A result of 0 means "never schedule", and both
     * scheduling sites check for it.
     */
    private int every() {
        return this.kind == Kind.TONE ? TONE_EVERY : this.kind == Kind.FLAVOR ? FLAVOR_EVERY : 0;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        // Only the server schedules the first tick; the client copy of the level never starts the
        // loop.
        if (this.every() > 0 && !level.f_46443_) level.m_186460_(pos, this, this.every());
    }

    // runs the dial's effect, then schedules the next tick
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (this.kind == Kind.TONE) {
            ring(level, pos);
        } else if (this.kind == Kind.FLAVOR) {
            lure(level, pos);
        }
        // Rescheduling on each tick keeps the loop alive; if this step were dropped, a dial would
        // fire only once after placement.
        if (this.every() > 0) level.m_186460_(pos, this, this.every());
    }

    // Tone dial: plays a sound when a living enemy or a non-spectator player is within reach
    public static boolean ring(ServerLevel level, BlockPos pos) {
        // Inflating the block's box by 6 builds a 13-block-wide cube around the dial. A single
        // living enemy, or a living player who is not a spectator, is enough to ring.
        boolean someone = !level.m_6443_(LivingEntity.class, new AABB(pos).m_82400_(TONE_REACH),
                body -> body.m_6084_() && (body instanceof Enemy || body instanceof Player player && !player.m_5833_())).isEmpty();
        if (someone) {
            level.m_5594_(null, pos, SoundEvents.f_11699_, SoundSource.BLOCKS, 1.5F, 1.4F);
            level.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                    3, 0.3, 0.2, 0.3, 1.0);
        }
        return someone;
    }

    // Flavor dial: sends untamed animals within reach walking to the dial, returns how many were drawn
    public static int lure(ServerLevel level, BlockPos pos) {
        // The filter drops tamed pets. It also drops animals that are still walking to a target
        // within 2 blocks of the dial, so they are not sent again while on the way.
        int drawn = 0;
        for (Animal animal : level.m_6443_(Animal.class, new AABB(pos).m_82400_(FLAVOR_REACH),
                creature -> creature.m_6084_()
                        && !(creature instanceof TamableAnimal tame && tame.m_21824_())
                        && (creature.m_21573_().m_26567_() == null
                                || !creature.m_21573_().m_26567_().m_123314_(pos, 2.0)
                                || creature.m_21573_().m_26571_()))) {
            // This is a squared distance, so 4.0 means within 2 blocks of the block centre. An
            // animal 1.5 blocks away (2.25) is skipped as already there.
            if (animal.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5) <= 4.0) {
                continue;
            }
            // counts only when a path to the dial was started
            if (animal.m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 1.0)) {
                drawn++;
            }
        }
        // Particles appear only when at least one animal was drawn this tick.
        if (drawn > 0) {
            level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    2, 0.3, 0.2, 0.3, 0.0);
        }
        return drawn;
    }

}
