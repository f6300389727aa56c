package com.garrezo.inosky.entities;

import com.garrezo.inosky.challenges.OrdealThrow;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Skills of the divine soldiers: a thrown blade, a skate toward the target, a blinding flash
 * and a pushing breath. Spectators, creative players and bodies the user spares are never
 * affected.
 */
public final class DivineSkills {

    /** Tuning values for the thrown blade, the flash and the breath. */
    public static final float AXE_DAMAGE = 7.0f;
    /**
     * Blocks the blade travels per step; each step is swept for walls and bodies, so a larger
     * value lets it cover more ground per call.
     */
    public static final double AXE_SPEED = 0.9;
    public static final int AXE_TICKS = 14;
    public static final double AXE_WIDTH = 0.6;

    /**
     * Ticks the flash is held up before it goes off; the glint sparks show during this time.
     */
    public static final int FLASH_WINDUP = 14;
    public static final double FLASH_RANGE = 9.0;
    public static final int FLASH_TICKS = 60;
    /**
     * Minimum dot product between a body's look direction and the direction to the user's eyes;
     * 0.5 means within about 60 degrees of looking straight at the user.
     */
    public static final double FLASH_FACING = 0.5;

    public static final double BREATH_REACH = 4.5;
    /**
     * Sideways scatter of the breath particles, added to a unit direction, so each puff leaves at
     * most 0.25 off its line on either side.
     */
    public static final double BREATH_SPREAD = 0.5;
    /**
     * Horizontal push and upward lift handed to the fling of each body the breath reaches.
     */
    public static final double BREATH_THROW = 0.9;
    public static final double BREATH_LIFT = 0.36;

    private DivineSkills() {
    }

    /** Which skill, with the distance range it is used at and its cooldown. */
    public enum Skill {
        /** A thrown blade. */
        AXE(3.0, 12.0, 70),
        /** A dash toward the target. */
        SKATE(6.0, 16.0, 90),
        /** Blinds those facing the user. */
        FLASH(2.0, 9.0, 400),
        /** Pushes nearby bodies in front of the user away. */
        BREATH(0.0, 3.5, 160);

        /**
         * Distance window, measured between the user and the target, in which the goal will use
         * this skill.
         */
        final double minRange;
        final double maxRange;
        /** Ticks before the skill can be used again. */
        final int cooldown;

        Skill(double minRange, double maxRange, int cooldown) {
            this.minRange = minRange;
            this.maxRange = maxRange;
            this.cooldown = cooldown;
        }
    }

    /** Uses the skill; false if it could not be used, so no cooldown should start. */
    public static boolean use(Skill skill, Mob user, LivingEntity target) {
        // Skills act only on the server; on a client level nothing happens and no cooldown is
        // started.
        if (!(user.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        return switch (skill) {
            case AXE -> {
                // Only dial warriors can throw a blade, so any other mob fails and keeps its
                // cooldown free.
                if (user instanceof DialWarriorEntity warrior) {
                    // The aim runs from just below the user's eyes to the middle of the target's
                    // height, so the blade flies at the body, not at its feet.
                    Vec3 palm = user.m_146892_().m_82520_(0.0, -0.35, 0.0);
                    warrior.throwBlade(target.m_20182_()
                            .m_82520_(0.0, target.m_20206_() * 0.5, 0.0)
                            .m_82546_(palm));
                    user.m_6674_(InteractionHand.MAIN_HAND);
                    level.m_5594_(null, user.m_20183_(), SoundEvents.f_12317_,
                            SoundSource.HOSTILE, 1.0f, 1.7f);
                    yield true;
                }
                yield false;
            }
            case SKATE -> {
                skate(level, user, target);
                yield true;
            }
            case FLASH -> {
                if (user instanceof DialWarriorEntity warrior) {
                    warrior.raiseFlash();
                    user.m_6674_(InteractionHand.MAIN_HAND);
                    level.m_5594_(null, user.m_20183_(), SoundEvents.f_144243_,
                            SoundSource.HOSTILE, 1.6f, 1.8f);
                    yield true;
                }
                yield false;
            }
            case BREATH -> {
                // The aim is taken from feet to feet; breath flattens it to the ground plane
                // itself.
                breath(level, user, target.m_20182_().m_82546_(user.m_20182_()));
                yield true;
            }
        };
    }

    /** Where skills are thrown from: a little below the eyes and half a block ahead. */
    private static Vec3 palmOf(LivingEntity user) {
        // Yaw alone, with pitch 0, so the palm stays half a block ahead horizontally however the
        // user tilts its head.
        Vec3 facing = Vec3.m_82498_(0.0f, user.m_146908_());
        return user.m_146892_().m_82520_(0.0, -0.35, 0.0).m_82549_(facing.m_82490_(0.5));
    }

    /** Whether the user holds back from this body. */
    private static boolean spared(LivingEntity user, LivingEntity other) {
        return user instanceof DialWarriorEntity warrior && warrior.spares(other);
    }

    /** A body skills may affect: alive, not a spectator or creative player, and not spared. */
    private static boolean reached(LivingEntity user, LivingEntity other) {
        // Creative players are left out by this check; spectators are caught by the spectator test
        // above.
        return other != user && other.m_6084_() && !other.m_5833_()
                && !spared(user, other)
                && !(other instanceof Player player && player.m_7500_());
    }

    /** A close-range strike; false if the hit did not land. */
    public static boolean palm(ServerLevel level, LivingEntity owner, LivingEntity target) {
        // Nothing is shown unless the damage went through, so blocked or invulnerable hits stay
        // silent.
        if (!target.m_6469_(owner.m_269291_().m_269333_(owner), AXE_DAMAGE)) {
            return false;
        }
        Vec3 palm = owner.m_146892_().m_82520_(0.0, -0.35, 0.0);
        // The spark sits halfway between the palm and the centre of the target's box.
        Vec3 at = palm.m_82549_(target.m_20191_().m_82399_()
                .m_82546_(palm).m_82490_(0.5));
        level.m_8767_(ParticleTypes.f_123766_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12317_,
                SoundSource.HOSTILE, 1.0f, 1.5f);
        return true;
    }

    /** Sparks at the palm while a flash is being raised. */
    public static void glint(ServerLevel level, LivingEntity user) {
        Vec3 palm = palmOf(user);
        level.m_8767_(ParticleTypes.f_123810_, palm.f_82479_, palm.f_82480_, palm.f_82481_,
                2, 0.08, 0.08, 0.08, 0.01);
    }

    /** The flash: blinds every body within range that faces the user and is in its sight.
     *  Returns how many were blinded. */
    public static int flash(ServerLevel level, LivingEntity user) {
        Vec3 palm = palmOf(user);
        level.m_8767_(ParticleTypes.f_123747_, palm.f_82479_, palm.f_82480_, palm.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, palm.f_82479_, palm.f_82480_, palm.f_82481_,
                24, 0.1, 0.1, 0.1, 0.25);
        level.m_5594_(null, user.m_20183_(), SoundEvents.f_11928_,
                SoundSource.HOSTILE, 1.2f, 1.7f);

        int blinded = 0;
        for (LivingEntity other : level.m_6443_(LivingEntity.class,
                user.m_20191_().m_82400_(FLASH_RANGE),
                living -> reached(user, living))) {
            // The vector runs from the body's eyes toward the user's, the direction that body
            // would have to look to see the flash.
            Vec3 toIt = user.m_146892_().m_82546_(other.m_146892_());
            // The box search also returns corners out to about FLASH_RANGE times root three; this
            // trims the result to a sphere.
            if (toIt.m_82553_() > FLASH_RANGE) {
                continue;
            }
            if (other.m_20252_(1.0f).m_82526_(toIt.m_82541_()) < FLASH_FACING) {
                continue; // not looking at the flash.
            }
            // Only a body in the user's line of sight is blinded, so walls give cover.
            if (!user.m_142582_(other)) {
                continue;
            }
            other.m_147207_(new MobEffectInstance(MobEffects.f_19610_, FLASH_TICKS, 0), user);
            blinded++;
        }
        return blinded;
    }

    /** The breath: throws back every body in a cone along {@code aim} that is within reach and
     *  at about the user's height. Returns how many were thrown. */
    public static int breath(ServerLevel level, LivingEntity user, Vec3 aim) {
        // Flattened to horizontal before normalising; an aim straight up or down gives a zero
        // vector here, and the cone test below then matches nothing.
        Vec3 way = aim.m_82542_(1.0, 0.0, 1.0).m_82541_();
        Vec3 palm = palmOf(user);
        // With count 0, each particle takes the burst as its velocity, scaled by 0.55, so the 14
        // puffs spray along the cone.
        for (int puff = 0; puff < 14; puff++) {
            Vec3 jitter = new Vec3(
                    (level.f_46441_.m_188500_() - 0.5) * BREATH_SPREAD,
                    (level.f_46441_.m_188500_() - 0.4) * 0.25,
                    (level.f_46441_.m_188500_() - 0.5) * BREATH_SPREAD);
            Vec3 burst = way.m_82549_(jitter);
            level.m_8767_(ParticleTypes.f_123796_, palm.f_82479_, palm.f_82480_, palm.f_82481_,
                    0, burst.f_82479_, burst.f_82480_, burst.f_82481_, 0.55);
        }
        level.m_5594_(null, user.m_20183_(), SoundEvents.f_12230_,
                SoundSource.HOSTILE, 1.2f, 0.7f);

        int thrown = 0;
        for (LivingEntity other : level.m_6443_(LivingEntity.class,
                user.m_20191_().m_82400_(BREATH_REACH),
                living -> reached(user, living))) {
            // Horizontal distance only; height is checked on its own below.
            Vec3 toIt = other.m_20182_().m_82546_(user.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            // A body standing on the user's exact spot has no direction to be pushed in, so it is
            // skipped.
            if (toIt.m_82553_() > BREATH_REACH || toIt.m_82553_() < 0.0001) {
                continue;
            }
            // A dot of 0.5 with the unit aim keeps bodies within about 60 degrees of it.
            if (toIt.m_82541_().m_82526_(way) < 0.5) {
                continue; // outside the cone.
            }
            if (Math.abs(other.m_20186_() - user.m_20186_()) > 2.5) {
                continue;
            }
            // Pushed outward from the user, not along the aim, so the cone fans bodies apart.
            OrdealThrow.fling(other, other.m_20184_(), toIt.m_82541_(),
                    BREATH_THROW, BREATH_LIFT);
            thrown++;
        }
        return thrown;
    }

    /**
     * Moves a thrown blade one step along {@code way}. The nearest body near the step's path
     * takes the blow; otherwise the blade stops at the first wall it meets. Returns the new
     * position, or null once the blade hit a body or a wall.
     */
    @Nullable
    public static Vec3 advance(ServerLevel level, LivingEntity owner, Vec3 at, Vec3 way) {
        // The step length is AXE_SPEED only when the way is unit length; a longer vector moves the
        // blade further per step.
        Vec3 to = at.m_82549_(way.m_82490_(AXE_SPEED));
        boolean stopped = false;
        BlockHitResult wall = level.m_45547_(new ClipContext(at, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        if (wall.m_6662_() != HitResult.Type.MISS) {
            stopped = true;
            // The step is cut short at the wall, so the body search below never looks past it.
            to = wall.m_82450_();
        }
        // Only the body nearest to the step's start is hit.
        LivingEntity cut = null;
        double nearest = Double.MAX_VALUE;
        for (LivingEntity near : level.m_6443_(LivingEntity.class,
                new AABB(at, to).m_82400_(AXE_WIDTH),
                living -> living != owner && living.m_6084_() && !living.m_5833_()
                        && !spared(owner, living))) {
            double distance = near.m_20238_(at);
            if (distance < nearest) {
                nearest = distance;
                cut = near;
            }
        }
        // A body hit wins over a wall on the same step, so a body in front of a wall takes the
        // blow.
        if (cut != null) {
            cut.m_6469_(owner.m_269291_().m_269333_(owner), AXE_DAMAGE);
            level.m_8767_(ParticleTypes.f_123766_, cut.m_20185_(), cut.m_20227_(0.5),
                    cut.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
            level.m_5594_(null, cut.m_20183_(), SoundEvents.f_12313_,
                    SoundSource.HOSTILE, 0.8f, 1.5f);
            return null;
        }
        if (stopped) {
            level.m_8767_(ParticleTypes.f_123759_, to.f_82479_, to.f_82480_, to.f_82481_, 3, 0.05, 0.05, 0.05, 0.01);
            return null;
        }
        level.m_8767_(ParticleTypes.f_123796_, to.f_82479_, to.f_82480_, to.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        return to;
    }

    /** Launches the user along the ground toward the target. */
    private static void skate(ServerLevel level, Mob user, LivingEntity target) {
        // Horizontal only; a target straight above or below gives a zero vector, and the user only
        // hops.
        Vec3 toward = target.m_20182_().m_82546_(user.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        user.m_20334_(toward.f_82479_ * 1.5, 0.12, toward.f_82481_ * 1.5);
        // Flags the new velocity so it is sent to clients at once rather than being smoothed away.
        user.f_19864_ = true;
        level.m_8767_(ParticleTypes.f_123796_, user.m_20185_(), user.m_20186_() + 0.1, user.m_20189_(),
                10, 0.3, 0.02, 0.3, 0.03);
        level.m_5594_(null, user.m_20183_(), SoundEvents.f_12230_,
                SoundSource.HOSTILE, 0.8f, 1.6f);
    }

    /**
     * Uses one skill on the current target whenever the target is in range and in sight and
     * the skill is off cooldown.
     */
    public static class SkillGoal extends Goal {
        private final Mob user;
        private final Skill skill;
        private int readyAt;

        public SkillGoal(Mob user, Skill skill) {
            this.user = user;
            this.skill = skill;
            // A random first delay; only the look is claimed, so movement goals keep running.
            readyAt = user.m_217043_().m_188503_(Math.max(1, skill.cooldown / 2));
            m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = user.m_5448_();
            if (target == null || !target.m_6084_() || user.f_19797_ < readyAt) {
                return false;
            }
            double distance = user.m_20270_(target);
            if (distance < skill.minRange || distance > skill.maxRange) {
                return false;
            }
            if (skill == Skill.SKATE && !user.m_20096_()) {
                return false; // skating needs ground underfoot.
            }
            if (skill == Skill.AXE && user instanceof DialWarriorEntity warrior
                    && warrior.bladeFlying()) {
                return false; // only one blade in flight at a time.
            }
            if (skill == Skill.FLASH && user instanceof DialWarriorEntity warrior
                    && warrior.flashRaised()) {
                return false; // a flash is already being raised.
            }
            // Checked last, after the cheaper range and state tests.
            return user.m_21574_().m_148306_(target);
        }

        @Override
        public boolean m_8045_() {
            // The skill fires once in start and the goal ends at once; the cooldown gates the next
            // use.
            return false;
        }

        @Override
        public void m_8056_() {
            LivingEntity target = user.m_5448_();
            if (target == null) {
                return;
            }
            user.m_21563_().m_24960_(target, 30.0f, 30.0f);
            // Turn to face the target so the skill points at it.
            float yaw = (float) (Mth.m_14136_(target.m_20189_() - user.m_20189_(),
                    target.m_20185_() - user.m_20185_()) * 57.29577951308232) - 90.0f;
            user.m_146922_(Mth.m_14177_(yaw));
            if (DivineSkills.use(skill, user, target)) {
                // The cooldown starts only on success, so a failed use may be tried again on the
                // next check.
                readyAt = user.f_19797_ + skill.cooldown;
            }
        }
    }
}
