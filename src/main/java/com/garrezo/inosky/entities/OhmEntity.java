/*
 * Defines a challenge boss that guards an optional cage, raises short iron-cloud walls to block
 * hits, and lashes a straight whip line at its target. initBoss picks stats, goals and the wall
 * cooldown from the challenge difficulty. Each server step ticks the cage with the health fraction
 * and scans nearby projectiles; both that scan and the damage handler go through eisenBack, and
 * they share one cooldown, backReadyAt. EisenWhipGoal locks an aim line, counts down a wind-up,
 * then calls lash, writing whipReadyAt on the entity.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.blocks.IronCloudBlock;
import com.garrezo.inosky.challenges.IronBarbs;
import com.garrezo.inosky.challenges.IronCage;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyWeapons;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;
import xyz.pixelatedw.mineminenomi.api.helpers.MobsHelper;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ClimbOutOfHoleGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.DashDodgeTargetGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedMeleeAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.SprintTowardsTargetGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPBossEntity;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;
import xyz.pixelatedw.mineminenomi.init.ModAttributes;
import xyz.pixelatedw.mineminenomi.init.ModFactions;
import xyz.pixelatedw.mineminenomi.init.ModRaces;

/**
 * Ohm - the boss guarding the iron cage. He wields an iron whip.
 *
 * <p>Two moves: a line lash forward, and an iron wall thrown up toward whatever attacks him or
 * any projectile flying at him, which blocks that hit.
 *
 * <p>{@link IronBarbs.Immune} so the barb wall built around him doesn't catch him.
 */
public class OhmEntity extends OPBossEntity implements IronBarbs.Immune {

    /**
     * Base whip damage; lash multiplies it by power(), so each hit deals 9 at Standard and 13.5
     * otherwise.
     */
    public static final float WHIP_DAMAGE = 9F;
    /** Nearest target distance at which the whip is used. */
    public static final double WHIP_FROM = 4.0;
    /**
     * Length of the lash line in blocks; the goal only starts within one block less than this, at
     * 13.
     */
    public static final double WHIP_REACH = 14.0;
    /**
     * Slack added to half of a victim's width (sideways) or half its height (vertical) when
     * testing closeness to the line.
     */
    public static final double WHIP_WIDTH = 0.9;
    /**
     * Ticks from locking the aim until lash fires.
     */
    public static final int WHIP_WINDUP = 14;
    /** Ticks passed to each raised wall block. */
    public static final int BACK_TICKS = 40;
    /** How far the back wall reaches out to either side of center. */
    public static final int BACK_HALF_WIDTH = 1;
    /** Height of the back wall. */
    public static final int BACK_HEIGHT = 2;
    /** Whip damage multiplier outside Standard difficulty. */
    public static final float HARD_POWER = 1.5f;

    /**
     * Pale blue-white dust used to trace the line during the wind-up.
     */
    private static final DustParticleOptions IRON = new DustParticleOptions(new Vector3f(0.78F, 0.86F, 1.0F), 1.0F);

    /**
     * Set only through guard; when present it is ticked every server step.
     */
    @Nullable private IronCage cage;
    /**
     * Tick count before which the whip goal won't start; the first lash can come no earlier than
     * tick 80.
     */
    private int whipReadyAt = 80;
    /**
     * Shared gate for both wall triggers; it moves forward only when a wall actually rises.
     */
    private int backReadyAt = 40;
    /**
     * Wall cooldown in ticks, overwritten by initBoss with 200 at Standard or 140 otherwise.
     */
    private int backEvery = 200;

    public OhmEntity(EntityType<? extends OhmEntity> type, Level level) {
        super(type, level);
        atHomeAmongHisBarbs();
    }

    public OhmEntity(InProgressChallenge challenge) {
        super(SkyEntities.OHM.get(), challenge);
        atHomeAmongHisBarbs();
    }

    /** He walks the barbs his own cage hangs. */
    private void atHomeAmongHisBarbs() {
        // Zero malus for these two path types lets pathfinding cross such blocks freely instead of
        // routing around them.
        this.m_21441_(BlockPathTypes.DAMAGE_OTHER, 0F);
        this.m_21441_(BlockPathTypes.DANGER_OTHER, 0F);
    }

    /**
     * Extends the shared OPEntity attributes; the f_22276_ value of 260 here is raised to 520 in
     * the harder form.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22276_, 260.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22278_, 0.5D);
    }

    // ===== Guard API =====

    public void guard(IronCage cage) { this.cage = cage; }

    /**
     * Null until guard is called.
     */
    @Nullable
    public IronCage cage() { return this.cage; }

    /** Whip damage multiplier: 1.0 at Standard, HARD_POWER otherwise. */
    public float power() { return getChallengeInfo().isDifficultyStandard() ? 1.0F : HARD_POWER; }

    // ===== Boss init =====

    public void initBoss() {
        // Read once; it chooses the whip cooldown of 150 or 100 ticks, the dodge settings, the
        // stat block and backEvery.
        boolean standard = getChallengeInfo().isDifficultyStandard();

        this.entityStats.setFaction(ModFactions.BANDIT.get());
        this.entityStats.setRace(ModRaces.HUMAN.get());
        // Toughness starts at 3 and the harder branch overwrites it with 7.
        this.m_21051_(ModAttributes.TOUGHNESS.get()).m_22100_(3.0D);

        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(SkyWeapons.EISEN_WHIP.get()));
        // A drop chance of 0 keeps the whip from dropping when he dies.
        this.m_21409_(EquipmentSlot.MAINHAND, 0F);

        MobsHelper.addBasicNPCGoals(this);

        this.f_21345_.m_25352_(0, new ClimbOutOfHoleGoal(this));
        // The whip shares priority 0 with climbing and dodging, ranking it ahead of the priority-1
        // melee and sprint goals.
        this.f_21345_.m_25352_(0, new EisenWhipGoal(this, standard ? 150 : 100));
        this.f_21345_.m_25352_(1, new ImprovedMeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(1, new SprintTowardsTargetGoal(this));

        if (standard) {
            this.entityStats.setDoriki(3_000.0D);
            this.m_21051_(ModAttributes.GCD.get()).m_22100_(40.0D);
            this.f_21345_.m_25352_(0, new DashDodgeTargetGoal(this, 250.0f, 2.0f));
            this.backEvery = 200;
        } else {
            // Harder form: haki, stronger stats and doubled health.
            this.entityStats.setDoriki(12_000.0D);
            this.hakiCapability.setBusoshokuHakiExp(100.0F);
            this.hakiCapability.setKenbunshokuHakiExp(100.0F);
            this.m_21051_(ModAttributes.GCD.get()).m_22100_(20.0D);
            this.m_21051_(ModAttributes.PUNCH_DAMAGE.get()).m_22100_(1.0D);
            this.m_21051_(Attributes.f_22281_).m_22100_(2.0D);
            this.m_21051_(ModAttributes.TOUGHNESS.get()).m_22100_(7.0D);
            this.m_21051_(Attributes.f_22276_).m_22100_(520.0D);
            this.m_21051_(Attributes.f_22284_).m_22100_(22.0D);
            // Faster dodging and a shorter wall cooldown.
            this.f_21345_.m_25352_(0, new DashDodgeTargetGoal(this, 200.0f, 3.0f));
            this.backEvery = 140;
        }
    }

    // ===== The wall in front + the parry =====

    @Override
    public void m_8024_() {
        // The superclass step runs first, and then the cage and the projectile wall.
        super.m_8024_();

        // Passes current over maximum health, e.g. 130 of 260 gives 0.5.
        if (this.cage != null) this.cage.tick(this.m_21223_() / this.m_21233_());

        // Raise a wall toward the first foreign projectile heading at him.
        if (this.f_19797_ % 2 == 0 && this.f_19797_ >= this.backReadyAt) {
            // Checks only on even ticks once the wall is off cooldown, within the hitbox grown by
            // 6 blocks each way.
            for (Projectile shot : this.m_9236_().m_45976_(Projectile.class, this.m_20191_().m_82400_(6.0))) {
                // Skips his own shots and those owned by any other IronBarbs.Immune entity.
                if (shot.m_19749_() == this || shot.m_19749_() instanceof IronBarbs.Immune) continue;
                // Aims at a point one block above his feet.
                Vec3 toMe = this.m_20182_().m_82520_(0, 1, 0).m_82546_(shot.m_20182_());
                // Requires the shot to be over 1 block away, moving faster than 0.1 per tick, and
                // heading within about 37 degrees of straight at him (cosine above 0.8).
                if (toMe.m_82556_() > 1.0 && shot.m_20184_().m_82556_() > 0.01
                        && shot.m_20184_().m_82541_().m_82526_(toMe.m_82541_()) > 0.8) {
                    // Only the first matching shot triggers a wall, since a rise starts the
                    // cooldown anyway.
                    this.eisenBack(shot.m_20182_());
                    break;
                }
            }
        }
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Returning false means a fall never hurts him.
        return false; // no fall damage
    }

    // ===== The back wall =====

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Prefers m_7640_ and falls back to m_7639_ when that is null, so the wall faces whichever
        // entity is found.
        Entity attacker = source.m_7640_() != null ? source.m_7640_() : source.m_7639_();
        // The wall applies only on the server, against a living-state self, off cooldown, and not
        // for the two excluded damage types.
        if (!this.m_9236_().f_46443_ && attacker != null && attacker != this && this.m_6084_()
                && this.f_19797_ >= this.backReadyAt && !source.m_276093_(DamageTypes.f_268724_)
                && !source.m_276093_(DamageTypes.f_286979_)) {
            // Returning false drops the whole hit; if no block could rise, the damage passes
            // through to the normal handler.
            if (this.eisenBack(attacker.m_20182_())) return false; // the wall took the hit
        }
        // Every case that raises no wall falls through to normal damage.
        return super.m_6469_(source, amount);
    }

    /**
     * Thrown up between him and {@code threat}: a 3-wide, 2-tall iron wall.
     * Returns whether anything rose.
     */
    public boolean eisenBack(Vec3 threat) {
        // Blocks can only be placed through a ServerLevel, so anywhere else nothing rises and
        // false is returned.
        if (!(this.m_9236_() instanceof ServerLevel level)) return false;
        // Step one block toward the threat along its dominant axis.
        double dx = threat.f_82479_ - this.m_20185_(), dz = threat.f_82481_ - this.m_20189_();
        // Ties favour X; e.g. a threat at dx 3, dz -5 gives dz -1, so the wall stands one block
        // toward -Z and spans X-1 to X+1 over 2 rows, 6 blocks in all.
        boolean alongX = Math.abs(dx) >= Math.abs(dz);
        if (alongX) {
            dx = dx >= 0 ? 1 : -1; dz = 0;
        } else {
            dz = dz >= 0 ? 1 : -1; dx = 0;
        }
        // A threat straight above gives dx and dz of 0, which takes the X branch and places the
        // wall at +X.
        BlockPos center = this.m_20183_().m_7918_((int) dx, 0, (int) dz);
        BlockState ironCloud = SkyBlocks.IRON_CLOUD.get().m_49966_();
        int risen = 0;
        // A wall of said width perpendicular to the threat direction, one block deep.
        for (int side = -BACK_HALF_WIDTH; side <= BACK_HALF_WIDTH; side++) {
            for (int y = 0; y < BACK_HEIGHT; y++) {
                BlockPos at = alongX
                        ? center.m_7918_(0, y, side)
                        : center.m_7918_(side, y, 0);
                // Counts only the blocks raise reports as placed; each placed block gets
                // BACK_TICKS, 40.
                if (IronCloudBlock.raise(level, at, ironCloud, BACK_TICKS)) risen++;
            }
        }
        // With nothing risen the cooldown is left untouched, so the next threat can try again at
        // once.
        if (risen == 0) return false;
        this.backReadyAt = this.f_19797_ + this.backEvery;
        this.m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11669_, SoundSource.HOSTILE, 0.8F, 1.4F);
        return true;
    }

    // ===== The ribbon's lash =====

    /**
     * The iron ribbon cracks out forward: every living thing near the line
     * takes the whip's damage. Returns how many were hit.
     */
    public int lash(Vec3 from, Vec3 way) {
        // The line runs WHIP_REACH along way, which must be a unit vector for the projection below
        // to measure blocks.
        Vec3 to = from.m_82549_(way.m_82490_(WHIP_REACH));
        this.m_6674_(InteractionHand.MAIN_HAND);
        int struck = 0;
        // A wide box around the line, grown by 2.4, gathers candidates before the exact distance
        // test.
        for (LivingEntity e : this.m_9236_().m_45976_(LivingEntity.class,
                new AABB(from, to).m_82400_(2.4))) {
            if (e == this || e instanceof IronBarbs.Immune || !e.m_6084_()) continue;
            // Tests against the middle of each body.
            Vec3 c = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
            // Projects the centre onto the line and clamps it to the segment, so targets beyond
            // either end measure to the nearest endpoint.
            double along = Math.max(0, Math.min(WHIP_REACH, c.m_82546_(from).m_82526_(way)));
            Vec3 closest = from.m_82549_(way.m_82490_(along));
            double dflat = Math.hypot(c.f_82479_ - closest.f_82479_, c.f_82481_ - closest.f_82481_);
            double dup = Math.abs(c.f_82480_ - closest.f_82480_);
            // E.g. a body 0.6 wide and 1.8 tall is hit within 1.2 blocks sideways and 1.8
            // vertically of the line.
            if (dflat > WHIP_WIDTH + e.m_20205_() * 0.5 || dup > WHIP_WIDTH + e.m_20206_() * 0.5) continue;
            // Counts only hits that m_6469_ accepts.
            if (e.m_6469_(this.m_269291_().m_269333_(this), WHIP_DAMAGE * power())) struck++;
        }
        if (this.m_9236_() instanceof ServerLevel level) {
            // Draws a particle every half block, 28 along the full reach.
            for (double d = 0.5; d <= WHIP_REACH; d += 0.5) {
                Vec3 at = from.m_82549_(way.m_82490_(d));
                level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_,
                        1, 0.03, 0.03, 0.03, 0.0);
            }
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12520_, SoundSource.HOSTILE, 1.4F, 0.6F);
        }
        return struck;
    }

    // ===== Goal: the line lash =====

    private static final class EisenWhipGoal extends Goal {
        /**
         * The boss whose timers and movement this goal drives.
         */
        private final OhmEntity ohm;
        private final int cooldown;
        /**
         * Ticks left in the wind-up; above zero means the goal keeps running.
         */
        private int winding;
        // Locked at the wind-up.
        private Vec3 from = Vec3.f_82478_;
        private Vec3 way = Vec3.f_82478_;

        EisenWhipGoal(OhmEntity ohm, int cooldown) {
            this.ohm = ohm;
            this.cooldown = cooldown;
            // Holds both MOVE and LOOK, so other goals using those controls don't run while it
            // winds up.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = ohm.m_5448_();
            if (target == null || !target.m_6084_()) return false;
            // Respects the cooldown set when the previous wind-up started.
            if (ohm.f_19797_ < ohm.whipReadyAt) return false;
            double d = ohm.m_20270_(target);
            // The ribbon's range: not point-blank, and well within its reach.
            return d >= WHIP_FROM && d <= WHIP_REACH - 1.0 && ohm.m_21574_().m_148306_(target);
        }

        /**
         * Keeps running until the countdown in m_8037_ reaches zero.
         */
        @Override public boolean m_8045_() { return this.winding > 0; }
        /**
         * Returning false keeps other goals from cutting the wind-up short.
         */
        @Override public boolean m_6767_() { return false; }
        /**
         * Ticks every game tick, so the 14-tick countdown lasts 14 ticks.
         */
        @Override public boolean m_183429_() { return true; }

        @Override
        public void m_8056_() {
            LivingEntity target = ohm.m_5448_();
            this.winding = WHIP_WINDUP;
            // The cooldown counts from the start of the wind-up, not from the lash.
            ohm.whipReadyAt = ohm.f_19797_ + this.cooldown;
            // Stops navigation so he stands still while winding up.
            ohm.m_21573_().m_26573_();
            this.from = ohm.m_20182_().m_82520_(0, 1.2, 0);
            Vec3 tgt = target != null ? target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0)
                    : this.from.m_82549_(ohm.m_20154_());
            // If the aim point almost coincides with the start (squared distance under 0.0001),
            // falls back to the look vector instead of normalizing a near-zero vector.
            this.way = tgt.m_82546_(this.from).m_82556_() < 1.0E-4 ? ohm.m_20154_()
                    : tgt.m_82546_(this.from).m_82541_();
            ohm.m_9236_().m_5594_(null, ohm.m_20183_(), SoundEvents.f_11794_, SoundSource.HOSTILE, 1.6F, 0.5F);
        }

        @Override
        public void m_8037_() {
            // Repeated each tick in case anything else restarts movement.
            ohm.m_21573_().m_26573_();
            Vec3 tip = this.from.m_82549_(this.way.m_82490_(WHIP_REACH));
            // Keeps him facing the locked tip rather than the live target.
            ohm.m_21563_().m_24950_(tip.f_82479_, tip.f_82480_, tip.f_82481_, 30F, 30F);

            // Trace the ribbon's line while it winds up.
            if (this.winding % 2 == 0 && ohm.m_9236_() instanceof ServerLevel level) {
                // Traces every even countdown value, 14 dust particles one block apart.
                for (double d = 1.0; d <= WHIP_REACH; d += 1.0) {
                    Vec3 at = this.from.m_82549_(this.way.m_82490_(d));
                    level.m_8767_(IRON, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
                }
            }
            // Fires exactly once, on the tick the countdown reaches zero, which also ends the goal
            // through m_8045_.
            if (--this.winding == 0) ohm.lash(this.from, this.way);
        }

        /**
         * Clearing the countdown means a goal stopped early never resumes mid wind-up; its
         * cooldown is already spent.
         */
        @Override
        public void m_8041_() { this.winding = 0; }
    }
}
