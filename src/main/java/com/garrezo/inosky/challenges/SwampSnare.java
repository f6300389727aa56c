package com.garrezo.inosky.challenges;

import com.garrezo.inosky.init.SkyEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Swamp snare: holds entities caught in swamp blocks, smothers them and
 * drains their air.
 */
public final class SwampSnare {

    /** Horizontal hold factors while airborne and while on the ground; vertical hold factor. */
    public static final double HOLD_AFLOAT = 1.2;
    public static final double HOLD_STANDING = 0.35;
    public static final double HOLD_UPRIGHT = 0.25;
    public static final double PUSH_OUT = 0.3;

    /** Air lost per call to {@link #breathless}. */
    public static final int AIR_DRAIN = 9;
    /** Ticks between smother damage once out of air. */
    public static final int SMOTHER_EVERY = 20;
    public static final float SMOTHER_DAMAGE = 2;
    public static final int COUGH_TICKS = 10;

    /** Marker for entities the swamp never snares. */
    public interface Immune {}

    private SwampSnare() {}

    /**
     * Bearing the swamp depends only on the Immune marker.
     */
    public static boolean bears(Entity entity) {
        return entity instanceof Immune;
    }

    public static boolean spares(LivingEntity entity) {
        // Creatures that can breathe underwater, or are spectators or flying players, pass through
        // the swamp unhurt.
        return bears(entity) || entity.m_6040_() || entity.m_20147_() || entity.m_5833_()
                || (entity instanceof Player player && player.m_150110_().f_35934_);
    }

    /** Slows the entity inside the swamp block, less when it is on the ground. */
    public static void hold(BlockState swamp, Entity entity) {
        // A grounded entity is held harder, at 0.35 of its speed, than one in the air at 1.2.
        double hold = entity.m_20096_() ? HOLD_STANDING : HOLD_AFLOAT;
        // Vertical motion always keeps a quarter of its speed, whatever the footing.
        entity.m_7601_(swamp, new Vec3(hold, HOLD_UPRIGHT, hold));
    }

    /** Whether the entity's eyes are in the given block. */
    public static boolean headIn(Entity entity, BlockPos swamp) {
        // Compares the block at eye position, so a tall entity can stand in swamp with its head
        // clear.
        return BlockPos.m_274446_(entity.m_146892_()).equals(swamp);
    }

    public static boolean isSmothered(LivingEntity entity) {
        return entity.m_21023_(SkyEffects.SMOTHERED.get());
    }

    /**
     * Applies the smothered effect, refreshing it only once less than half of
     * the given duration is left.
     *
     * @return whether the entity can be smothered
     */
    public static boolean smother(LivingEntity entity, int refresh) {
        if (entity.m_9236_().f_46443_ || !entity.m_6084_() || spares(entity)) {
            return false;
        }
        var now = entity.m_21124_(SkyEffects.SMOTHERED.get());
        // With refresh 40 the effect is renewed only once it has 20 ticks or fewer left, avoiding
        // a new effect every tick.
        if (now == null || now.m_19557_() <= refresh / 2) {
            entity.m_7292_(new MobEffectInstance(SkyEffects.SMOTHERED.get(), refresh, 0, false, false, true));
        }
        return true;
    }

    /**
     * Drains air; once it is gone, the entity drowns every
     * {@link #SMOTHER_EVERY} ticks.
     */
    public static void breathless(LivingEntity entity) {
        if (entity.m_9236_().f_46443_ || !entity.m_6084_() || spares(entity)) {
            return;
        }
        // Each call removes nine air; an entity at full air loses it within a few dozen calls.
        int left = entity.m_20146_() - AIR_DRAIN;
        if (left > 0) {
            entity.m_20301_(left);
            return;
        }
        // Air is clamped at zero instead of going negative.
        entity.m_20301_(0);
        // The tick-count modulo spaces damage a second apart at twenty ticks per second.
        if (entity.f_19797_ % SMOTHER_EVERY == 0) {
            // Damage uses the drowning source, so it is handled like ordinary drowning.
            entity.m_6469_(entity.m_269291_().m_269063_(), SMOTHER_DAMAGE);
        }
    }
}
