/*
 * Turns a mob's chosen combat move into effects in a server level: projectiles, pushes on the user
 * or its target, damage, a status effect, particles and sounds. Skill holds each move's allowed
 * distance band and cooldown, and use dispatches a Skill to its launcher. SkillGoal is the AI
 * side: m_8036_ checks target, timing, range and per-skill conditions, and m_8056_ turns the user
 * toward the target, calls use and sets the next ready tick. Each goal instance keeps its own
 * cooldown and sky-step counter. burst, aim and preciseShot are public helpers that no case in use
 * reaches.
 */
package com.garrezo.inosky.entities;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.phys.Vec3;

import xyz.pixelatedw.mineminenomi.entities.projectiles.NormalBulletProjectile;
import xyz.pixelatedw.mineminenomi.init.ModSounds;

/** Everything the warriors can throw: special attacks, gun rhythms, and the sky-walk. */
public final class ShandiaSkills {

    /**
     * Static members only; no instances.
     */
    private ShandiaSkills() {
    }

    /**
     * m_8036_ checks each constant's distance band against m_20270_ to the target, and adds its
     * cooldown to the user's f_19797_ after a successful use. For example, BURN_BAZOOKA fires only
     * between 4 and 16 and then waits 120.
     */
    public enum Skill {
        // --- Special attacks ---
        BURN_BAZOOKA(4.0D, 16.0D, 120),
        IMPACT(0.0D, 3.2D, 100),
        BREATH_DASH(6.0D, 14.0D, 80),
        REJECT(0.0D, 3.2D, 600),
        SKY_STEP(0.0D, 20.0D, 12),
        // --- Gun rhythms ---
        FLAME_ARROW(4.0D, 18.0D, 100),
        VOLLEY(4.0D, 16.0D, 240),
        IMPACT_BULLET(0.0D, 10.0D, 100),
        // --- Steps and guards ---
        SIDESTEP(0.0D, 12.0D, 60),
        RECOIL(0.0D, 6.0D, 40),
        SHIELD_BASH(0.0D, 3.5D, 120),
        EISEN_WALL(5.0D, 24.0D, 200);

        /**
         * Both bounds are inclusive, because m_8036_ rejects only distances strictly outside them.
         * A zero minRange therefore allows point-blank use.
         */
        final double minRange;
        final double maxRange;
        /**
         * Also halved to bound the random start delay in the SkillGoal constructor.
         */
        final int cooldown;

        Skill(double minRange, double maxRange, int cooldown) {
            this.minRange = minRange;
            this.maxRange = maxRange;
            this.cooldown = cooldown;
        }
    }

    // --- Tuning ---
    public static final float IMPACT_DAMAGE = 8.0F;
    public static final float REJECT_DAMAGE = 30.0F;
    /**
     * Fraction of the user's own m_21233_ value that reject costs it. With m_21233_ at 40, the
     * cost is 8.
     */
    public static final float REJECT_RECOIL = 0.2F;
    public static final float PISTOL_DAMAGE = 5.0F;
    public static final float RIFLE_DAMAGE = 12.0F;
    public static final int AIM_TICKS = 30;
    /**
     * Passed to raiseWall by the EISEN_WALL case of use.
     */
    public static final int EISEN_TICKS = 40;
    public static final float BASH_DAMAGE = 4.0F;
    public static final int BASH_DOWN_TICKS = 40;
    /**
     * Caps consecutive airborne steps in wantsASkyStep. Steps launched from the ground are not
     * counted.
     */
    public static final int SKY_STEPS = 2;

    // --- Launchers ---

    /** Dispatches a skill. Returns whether it fired. */
    public static boolean use(Skill skill, Mob user, LivingEntity target) {
        // Only a ServerLevel gets effects. On any other level nothing happens and false is
        // returned, which is the only false result.
        if (!(user.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        switch (skill) {
            case BURN_BAZOOKA -> burnBazooka(level, user, target);
            case IMPACT -> impact(level, user, target, IMPACT_DAMAGE, 1.6D);
            case BREATH_DASH -> breathDash(level, user, target);
            case REJECT -> reject(level, user, target);
            case SKY_STEP -> skyStep(level, user, target);
            // arrow returns the spawned arrow, so this case can call m_20254_(100) on it after it
            // is added to the level.
            case FLAME_ARROW -> arrow(level, user, target, 0.0D).m_20254_(100);
            case VOLLEY -> {
                // Three arrows: the middle one stays on the aim line, and the other two are turned
                // 10 degrees to either side by arrow's yaw rotation.
                for (double yawOffset : new double[]{-10.0D, 0.0D, 10.0D}) {
                    arrow(level, user, target, yawOffset);
                }
            }
            case IMPACT_BULLET -> bullet(level, user, target, 5.0F, 3.0F, 1.0F, 3, 0.3D);
            case SIDESTEP -> sidestep(level, user, target);
            case RECOIL -> recoil(level, user, target);
            case SHIELD_BASH -> shieldBash(level, user, target);
            case EISEN_WALL -> {
                // The wall is raised only for a ShandiaWarriorEntity, but the particles and sound
                // below play for any Mob.
                if (user instanceof ShandiaWarriorEntity shandia) {
                    shandia.raiseWall(EISEN_TICKS);
                }
                level.m_8767_(ParticleTypes.f_175830_, user.m_20185_(), user.m_20227_(1.0D), user.m_20189_(), 16, 0.5D, 0.6D, 0.5D, 0.05D);
                level.m_5594_(null, user.m_20183_(), SoundEvents.f_11669_, SoundSource.HOSTILE, 0.5F, 1.6F);
            }
        }
        // Reached for every Skill once the level check passes, so SkillGoal always starts the
        // cooldown on a server.
        return true;
    }

    /** Fires an arrow with a lifted arc toward the target; yaw splays the volley. */
    public static AbstractArrow arrow(ServerLevel level, Mob user, LivingEntity target, double yawDegrees) {
        AbstractArrow arrow = ProjectileUtil.m_37300_(user, new ItemStack(Items.f_42412_), 1.0F);
        double dx = target.m_20185_() - user.m_20185_();
        double dz = target.m_20189_() - user.m_20189_();
        // Adding the horizontal distance times 0.2 lifts the aim point into an arc. For example, a
        // level target 15 blocks away gets dy raised by 3.
        double dy = target.m_20227_(0.3333D) - arrow.m_20186_() + Math.sqrt(dx * dx + dz * dz) * 0.2D;
        // The rotation is applied after dy is set, so every volley arrow shares the same lift and
        // differs only in heading.
        Vec3 aim = new Vec3(dx, dy, dz).m_82524_((float) Math.toRadians(yawDegrees));
        arrow.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 1.6F, 4.0F);
        // Arrows fired here cannot be picked up.
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        level.m_7967_(arrow);
        level.m_5594_(null, user.m_20183_(), SoundEvents.f_12382_, SoundSource.HOSTILE, 1.0F, 1.1F);
        return arrow;
    }

    /**
     * Fires a bullet from just below eye level, shifted sideways by sideOffset,
     * aimed slightly below the target's eyes.
     */
    public static Projectile bullet(ServerLevel level, Mob user, LivingEntity target, float damage, float speed, float spread, int knockback, double sideOffset) {
        NormalBulletProjectile bullet = new NormalBulletProjectile(level, user);
        bullet.setDamage(damage);
        // Knockback is set only for positive values, so the pistol and rifle shots, which pass 0,
        // keep the projectile's own default.
        if (knockback > 0) {
            bullet.setKnockback(knockback);
        }
        // A unit vector at pitch 0 and the user's m_146908_ plus 90 degrees, which is horizontal
        // and at right angles to that yaw. Positive and negative sideOffset therefore move the
        // muzzle to opposite sides.
        Vec3 side = Vec3.m_82498_(0.0F, user.m_146908_() + 90.0F);
        Vec3 muzzle = user.m_146892_().m_82549_(side.m_82490_(sideOffset)).m_82520_(0.0D, -0.3D, 0.0D);
        bullet.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);

        // The aim runs from the shifted muzzle to 0.4 below the target's eye position, so the line
        // still meets that point whatever sideOffset is.
        Vec3 aim = target.m_146892_().m_82520_(0.0D, -0.4D, 0.0D).m_82546_(muzzle);
        bullet.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, speed, spread);

        level.m_7967_(bullet);
        level.m_8767_(ParticleTypes.f_123762_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 4, 0.05D, 0.05D, 0.05D, 0.01D);
        return bullet;
    }

    /** Pistol burst: two shots, one from each side. */
    public static void burst(ServerLevel level, Mob user, LivingEntity target) {
        // Offsets of +0.35 and -0.35 fire the two shots from opposite sides, and a single sound
        // covers both.
        bullet(level, user, target, PISTOL_DAMAGE, 3.0F, 1.5F, 0, 0.35D);
        bullet(level, user, target, PISTOL_DAMAGE, 3.0F, 1.5F, 0, -0.35D);
        level.m_5594_(null, user.m_20183_(), ModSounds.PISTOL_SHOOT.get(), SoundSource.HOSTILE, 1.5F, 1.0F);
    }

    /** One aiming tick: a particle at the muzzle, and a sound every ten ticks. */
    public static void aim(ServerLevel level, Mob user, int ticksLeft) {
        // Unlike bullet, this muzzle lies 0.9 along m_20154_ from the eyes, with no sideways or
        // downward shift.
        Vec3 muzzle = user.m_146892_().m_82549_(user.m_20154_().m_82490_(0.9D));
        level.m_8767_(ParticleTypes.f_123810_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        // The sound plays only on multiples of 10. For example, ticksLeft values of 30, 20, 10 and
        // 0 play it, while 29 to 21 do not.
        if (ticksLeft % 10 == 0) {
            level.m_5594_(null, user.m_20183_(), SoundEvents.f_11842_, SoundSource.HOSTILE, 1.0F, 1.4F);
        }
    }

    /** The rifle's precise shot: no spread. */
    public static void preciseShot(ServerLevel level, Mob user, LivingEntity target) {
        // Spread 0 and speed 4.5, against the burst's 1.5 and 3.0. The single offset of 0.2 puts
        // the muzzle on one side.
        bullet(level, user, target, RIFLE_DAMAGE, 4.5F, 0.0F, 0, 0.2D);
        level.m_5594_(null, user.m_20183_(), ModSounds.SNIPER_SHOOT.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
    }

    // --- Melee steps: one side, the other side, and back ---

    /** Hops to a random side, across the line to the target. */
    private static void sidestep(ServerLevel level, Mob user, LivingEntity target) {
        // The vertical part is zeroed before normalising, so the hop stays level whatever the
        // height difference.
        Vec3 toTarget = target.m_20182_().m_82546_(user.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        double dir = user.m_217043_().m_188499_() ? 1.0D : -1.0D;
        // (-z, x) is the horizontal perpendicular of (x, z). With toTarget (1, 0, 0), dir 1 gives
        // a push of (0, 0.25, 0.9) and dir -1 gives (0, 0.25, -0.9).
        user.m_20334_(-toTarget.f_82481_ * dir * 0.9D, 0.25D, toTarget.f_82479_ * dir * 0.9D);
        user.f_19864_ = true;
        level.m_8767_(ParticleTypes.f_123796_, user.m_20185_(), user.m_20186_() + 0.2D, user.m_20189_(), 6, 0.2D, 0.05D, 0.2D, 0.02D);
    }

    /** Hops back, away from the target. */
    private static void recoil(ServerLevel level, Mob user, LivingEntity target) {
        // Runs from target to user, so the push points away from the target. It is flattened the
        // same way as in sidestep.
        Vec3 away = user.m_20182_().m_82546_(target.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        user.m_20334_(away.f_82479_ * 1.0D, 0.35D, away.f_82481_ * 1.0D);
        user.f_19864_ = true;
        level.m_8767_(ParticleTypes.f_123796_, user.m_20185_(), user.m_20186_() + 0.2D, user.m_20189_(), 6, 0.2D, 0.05D, 0.2D, 0.02D);
    }

    /** Strikes the target, knocks it back and slows it heavily. */
    private static void shieldBash(ServerLevel level, Mob user, LivingEntity target) {
        // Damage comes first, then knockback. The direction arguments run from target toward user,
        // and strength 2.2 sits between IMPACT's 1.6 and REJECT's 3.0.
        target.m_6469_(user.m_269291_().m_269333_(user), BASH_DAMAGE);
        target.m_147240_(2.2D, user.m_20185_() - target.m_20185_(), user.m_20189_() - target.m_20189_());
        target.f_19864_ = true;
        // Slowness at amplifier 3 (level IV) for BASH_DOWN_TICKS.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, BASH_DOWN_TICKS, 3));
        level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 12, 0.3D, 0.2D, 0.3D, 0.05D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.2F, 0.8F);
    }

    /** Whether the foe holds a ranged weapon in either hand. */
    public static boolean shootsFromAfar(LivingEntity target) {
        return target.m_21205_().m_41720_() instanceof ProjectileWeaponItem
                || target.m_21206_().m_41720_() instanceof ProjectileWeaponItem;
    }

    /** Five small fireballs in a loose spread. */
    private static void burnBazooka(ServerLevel level, Mob user, LivingEntity target) {
        // The aim is normalised from the muzzle, 0.8 ahead of the eyes, so the jitter below is
        // relative to a unit vector.
        Vec3 muzzle = user.m_146892_().m_82549_(user.m_20154_().m_82490_(0.8D));
        Vec3 aim = target.m_146892_().m_82546_(muzzle).m_82541_();
        for (int i = 0; i < 5; i++) {
            // Each component gets its own offset of (r - 0.5) times a scale: at most ±0.06 on x
            // and z and ±0.04 on y. For example, r = 0.9 adds 0.048 on x.
            Vec3 shot = aim.m_82520_((user.m_217043_().m_188500_() - 0.5D) * 0.12D,
                    (user.m_217043_().m_188500_() - 0.5D) * 0.08D,
                    (user.m_217043_().m_188500_() - 0.5D) * 0.12D);
            // The jittered vector goes to the constructor as direction, and the position is then
            // overwritten with the muzzle.
            SmallFireball fireball = new SmallFireball(level, user, shot.f_82479_, shot.f_82480_, shot.f_82481_);
            fireball.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
            level.m_7967_(fireball);
        }
        level.m_8767_(ParticleTypes.f_123744_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 20, 0.2D, 0.2D, 0.2D, 0.05D);
        level.m_5594_(null, user.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.2F, 0.8F);
    }

    /**
     * Shared by IMPACT (8 damage, power 1.6) and reject (30 damage, power 3.0). It deals damage
     * from a source built from the user, then applies knockback whose direction arguments, -dx and
     * -dz, run from target toward user as in shieldBash.
     */
    private static void impact(ServerLevel level, Mob user, LivingEntity target, float damage, double power) {
        target.m_6469_(user.m_269291_().m_269333_(user), damage);
        double dx = target.m_20185_() - user.m_20185_();
        double dz = target.m_20189_() - user.m_20189_();
        target.m_147240_(power, -dx, -dz);
        target.f_19864_ = true;
        level.m_8767_(ParticleTypes.f_123813_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.6F, 1.4F);
    }

    /**
     * A forward leap of 1.4 toward the target plus 0.45 up. m_8036_ allows it only in the 6 to 14
     * band and while m_20096_ is true.
     */
    private static void breathDash(ServerLevel level, Mob user, LivingEntity target) {
        Vec3 toTarget = target.m_20182_().m_82546_(user.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        user.m_20334_(toTarget.f_82479_ * 1.4D, 0.45D, toTarget.f_82481_ * 1.4D);
        user.f_19864_ = true;
        level.m_8767_(ParticleTypes.f_123796_, user.m_20185_(), user.m_20186_() + 0.3D, user.m_20189_(), 12, 0.3D, 0.1D, 0.3D, 0.05D);
        level.m_5594_(null, user.m_20183_(), SoundEvents.f_12230_, SoundSource.HOSTILE, 1.0F, 1.2F);
    }

    /**
     * One sky-walk step: a horizontal push of 0.6 toward the flattened target direction.
     */
    private static void skyStep(ServerLevel level, Mob user, LivingEntity target) {
        Vec3 toTarget = target.m_20182_().m_82546_(user.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        // A step from the ground lifts 0.85, a mid-air step 0.6.
        double lift = user.m_20096_() ? 0.85D : 0.6D;
        user.m_20334_(toTarget.f_82479_ * 0.6D, lift, toTarget.f_82481_ * 0.6D);
        user.f_19864_ = true;
        // f_19789_ is reset to zero on every step.
        user.f_19789_ = 0.0F;
        level.m_8767_(ParticleTypes.f_123796_, user.m_20185_(), user.m_20186_(), user.m_20189_(), 8, 0.25D, 0.02D, 0.25D, 0.02D);
        level.m_5594_(null, user.m_20183_(), SoundEvents.f_12591_, SoundSource.HOSTILE, 1.0F, 1.6F);
    }

    /**
     * The user pays m_21233_ times REJECT_RECOIL with an m_269264_ source. With 40, that cost is
     * 8, and m_8036_ requires m_21223_ of at least 12 first.
     */
    private static void reject(ServerLevel level, Mob user, LivingEntity target) {
        impact(level, user, target, REJECT_DAMAGE, 3.0D);
        user.m_6469_(user.m_269291_().m_269264_(), user.m_21233_() * REJECT_RECOIL);
        level.m_8767_(ParticleTypes.f_123812_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F, 0.7F);
    }

    /**
     * One goal per Skill per user. The instance owns that skill's cooldown and, for SKY_STEP, the
     * airborne step count.
     */
    public static class SkillGoal extends Goal {

        private final Mob user;
        private final Skill skill;
        private int readyAt;
        /**
         * Counts airborne sky steps since wantsASkyStep last saw m_20096_ true.
         */
        private int steps;

        public SkillGoal(Mob user, Skill skill) {
            this.user = user;
            this.skill = skill;
            // The first delay is random, below max(1, cooldown / 2). For example, REJECT's 600
            // gives a bound of 300 and SKY_STEP's 12 gives 6. The max keeps the bound at least 1.
            this.readyAt = user.m_217043_().m_188503_(Math.max(1, skill.cooldown / 2));
            // Claims only the LOOK flag.
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.user.m_5448_();
            if (target == null || !target.m_6084_() || this.user.f_19797_ < this.readyAt) {
                return false;
            }
            // A ShandiaWarriorEntity must wield the skill; any other Mob passes this check.
            if (this.user instanceof ShandiaWarriorEntity shandia && !shandia.wields(this.skill)) {
                return false;
            }
            double distance = this.user.m_20270_(target);
            if (distance < this.skill.minRange || distance > this.skill.maxRange) {
                return false;
            }
            // Ground skills need ground.
            if ((this.skill == Skill.BREATH_DASH || this.skill == Skill.SIDESTEP
                    || this.skill == Skill.RECOIL) && !this.user.m_20096_()) {
                return false;
            }
            if (this.skill == Skill.EISEN_WALL && !ShandiaSkills.shootsFromAfar(target)) {
                return false;
            }
            if (this.skill == Skill.SKY_STEP && !this.wantsASkyStep(target)) {
                return false;
            }
            // REJECT is held back while m_21223_ is under 30 percent of m_21233_. With m_21233_ at
            // 40, that floor is 12.
            if (this.skill == Skill.REJECT && this.user.m_21223_() < this.user.m_21233_() * 0.3F) {
                return false;
            }
            // Reached only after every other check passes: m_148306_ from the user's m_21574_ on
            // the target.
            return this.user.m_21574_().m_148306_(target);
        }

        // From the ground: only when the target is well above and near. In the air: at most
        // SKY_STEPS steps in a row, while falling and still short of the target.
        private boolean wantsASkyStep(LivingEntity target) {
            // On the ground the counter resets, and a step needs the target more than 2.5 higher
            // and under 10 away. For example, 3 higher at 8 away qualifies, but 2 higher does not.
            if (this.user.m_20096_()) {
                this.steps = 0;
                double above = target.m_20186_() - this.user.m_20186_();
                return above > 2.5D && this.user.m_20270_(target) < 10.0D;
            }
            // With SKY_STEPS at 2, a third airborne request fails until m_20096_ is true again.
            if (this.steps >= ShandiaSkills.SKY_STEPS) {
                return false;
            }
            // Vertical motion below -0.1 counts as falling, so no new step fires while the user is
            // still rising from the last one.
            boolean falling = this.user.m_20184_().f_82480_ < -0.1D;
            boolean shortOfIt = target.m_20186_() > this.user.m_20186_() + 1.0D
                    || this.user.m_20270_(target) > 4.0D;
            return falling && shortOfIt;
        }

        @Override
        public boolean m_8045_() {
            // Unconditionally false; the goal's whole effect sits in m_8056_.
            return false;
        }

        @Override
        public void m_8056_() {
            LivingEntity target = this.user.m_5448_();
            // With no target, nothing fires and readyAt stays unchanged.
            if (target == null) {
                return;
            }
            this.user.m_21563_().m_24960_(target, 30.0F, 30.0F);
            // Yaw is the atan2 of dz over dx in degrees, minus 90, then wrapped. For example, a
            // target along +z gives 90 - 90 = 0, and one along +x gives -90.
            this.user.m_146922_(Mth.m_14177_((float) (Mth.m_14136_(target.m_20189_() - this.user.m_20189_(),
                    target.m_20185_() - this.user.m_20185_()) * (180.0D / Math.PI)) - 90.0F));
            if (ShandiaSkills.use(this.skill, this.user, target)) {
                this.readyAt = this.user.f_19797_ + this.skill.cooldown;
                // Only steps taken while m_20096_ is false are counted, so a launch from the
                // ground leaves steps at the zero wantsASkyStep reset it to.
                if (this.skill == Skill.SKY_STEP && !this.user.m_20096_()) {
                    this.steps++;
                }
            }
        }
    }
}
