package com.garrezo.inosky.challenges;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import xyz.pixelatedw.mineminenomi.init.ModEffects;

/**
 * String snare: touching strings lays <em>strands</em> on a creature, and
 * enough strands bind it for a while.
 *
 * <p>Strands are stored as a count and the tick of the last touch. After
 * {@link #HOLD_TICKS} ticks without a touch the count drops by one per tick.
 * While strands are held they show as Slowness.
 */
public final class StringSnare {

    private static final String STRANDS = "inosky_strands";
    private static final String TOUCHED = "inosky_strands_at";
    private static final String BOUND = "inosky_bound_until";

    /** Strands laid by one touch. */
    public static final int PER_STRING = 12;
    /** Strand count at which the creature is bound. */
    public static final int BOUND_AT = 100;
    /** Three seconds held. */
    public static final int BOUND_TICKS = 60;
    /** Ticks before untouched strands start to fade; also the Slowness duration. */
    public static final int HOLD_TICKS = 100;
    /** Strands per Slowness level. */
    public static final int SLOW_EVERY = 25;

    public static final String BOUND_MESSAGE = "ordeal.inosky.string.bound";

    /** Marker for entities strings never snare. */
    public interface Immune {}

    private StringSnare() {}

    /**
     * Spares non-living, dead and immune entities, and players in spectator
     * or creative mode.
     */
    public static boolean spares(Entity entity) {
        // Dead and non-living entities are spared before the player checks.
        if (!(entity instanceof LivingEntity living) || !living.m_6084_() || entity instanceof Immune) {
            return true;
        }
        return entity instanceof Player player && (player.m_5833_() || player.m_7500_());
    }

    /** Live strands: stored count minus fading since the last touch. */
    public static int strands(LivingEntity entity) {
        return strandsAt(entity, entity.m_9236_().m_46467_());
    }

    /** Strands left at the given game time. */
    public static int strandsAt(LivingEntity entity, long now) {
        CompoundTag tag = entity.getPersistentData();
        int stored = tag.m_128451_(STRANDS);
        // A missing tag reads as zero, so untouched creatures have no strands.
        if (stored <= 0) {
            return 0;
        }

        // Fading starts HOLD_TICKS after the last touch and removes one strand per tick: 60
        // stored, touched at 1000, gives 60 at 1100 and 30 at 1130.
        long idle = now - tag.m_128454_(TOUCHED) - HOLD_TICKS;
        // The result never goes below zero, however long the creature has been idle.
        return idle <= 0 ? stored : (int) Math.max(0, stored - idle);
    }

    public static boolean isBound(LivingEntity entity) {
        // A missing bound tag reads as zero, so only a stored future tick counts as bound.
        return entity.m_9236_().m_46467_() < entity.getPersistentData().m_128454_(BOUND);
    }

    public static int slowness(int strands) {
        // Capping at BOUND_AT - 1 keeps Slowness at most level 3: 99 / 25 = 3, and 24 strands give
        // 0.
        return Math.min(strands, BOUND_AT - 1) / SLOW_EVERY;
    }

    /**
     * A touch lays {@link #PER_STRING} strands on a creature that is not
     * spared, crouching or already bound.
     *
     * @return whether strands were laid
     */
    public static boolean touch(Entity entity) {
        // Strands are laid only on the server, and crouching creatures pass through untouched.
        if (!entity.m_9236_().f_46443_ && !spares(entity) && !entity.m_6047_()) {
            // The cast holds because spares returned false, which rules out non-living entities.
            LivingEntity living = (LivingEntity) entity;
            if (isBound(living)) {
                return false;
            }
            wrap(living, PER_STRING);
            return true;
        }
        return false;
    }

    /**
     * Lays strands: Slowness climbs with the count, and reaching
     * {@link #BOUND_AT} binds outright.
     */
    public static void wrap(LivingEntity entity, int laid) {
        if (entity.m_9236_().f_46443_ || spares(entity) || isBound(entity)) {
            return;
        }

        // Fading is applied before adding, so a stale high count does not carry into the new
        // total.
        int strands = strands(entity) + laid;
        // A lay that reaches the threshold binds instead of storing strands: 88 plus 12 binds at
        // once.
        if (strands >= BOUND_AT) {
            bind(entity);
            return;
        }

        CompoundTag tag = entity.getPersistentData();
        tag.m_128405_(STRANDS, strands);
        // Every lay restarts the hold window, so steady contact never lets strands fade.
        tag.m_128356_(TOUCHED, entity.m_9236_().m_46467_());

        int slowness = slowness(strands);
        if (slowness > 0) {
            // Re-applied on every lay so the effect follows the current count.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                    HOLD_TICKS, slowness - 1, false, false, false));
        }

        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123790_, entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                    6, 0.3, 0.4, 0.3, 0.0);
        }
    }

    /**
     * Binds for {@link #BOUND_TICKS}: clears the strands and Slowness, blocks
     * movement and stops horizontal and upward motion.
     */
    public static void bind(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        // Strands are zeroed so the creature leaves the binding with a fresh count.
        tag.m_128405_(STRANDS, 0);
        tag.m_128356_(BOUND, entity.m_9236_().m_46467_() + BOUND_TICKS);
        entity.m_21195_(MobEffects.f_19597_);
        entity.m_7292_(new MobEffectInstance(ModEffects.MOVEMENT_BLOCKED.get(), BOUND_TICKS, 0,
                false, false, false));

        // Vertical speed is kept only if downward, so a bound creature still falls but cannot
        // rise.
        entity.m_20334_(0, Math.min(0, entity.m_20184_().f_82480_), 0);
        entity.f_19864_ = true; // sync the changed motion to the client

        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123810_, entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                    24, 0.35, 0.6, 0.35, 0.01);
            // Sound goes to everyone nearby since no player is excluded.
            level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12087_, SoundSource.HOSTILE,
                    1.2F, 0.6F);
        }

        if (entity instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_(BOUND_MESSAGE), true);
        }
    }

    /** Clears all strands and the binding. */
    public static void free(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        // Removing the keys rather than zeroing them also ends any binding before it runs out.
        tag.m_128473_(STRANDS);
        // Slowness is left to run out on its own here.
        tag.m_128473_(BOUND);
        entity.m_21195_(ModEffects.MOVEMENT_BLOCKED.get());
    }
}
