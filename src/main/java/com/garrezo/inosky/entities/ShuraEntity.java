/*
 * A challenge boss that can begin its first tick riding a FuzaEntity, fights with a javelin that
 * burns its target and clears string cloud blocks around it, and snares targets with StringSnare
 * strings. initBoss fills the goal selector according to difficulty. The lunge, cast and come-down
 * goals each act for one tick: they set a velocity or a state, then push back their own next-ready
 * tick. m_8024_ runs the mount and dismount checks and the lunge's hit window. The lunge hit and
 * javelinPass both go through javelin, which scales damage by power() and adds a bonus against
 * bound targets. ride() must be called before the first m_8024_, because mounting is tried only
 * once.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.challenges.StringSnare;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyWeapons;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;
import xyz.pixelatedw.mineminenomi.api.helpers.MobsHelper;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ClimbOutOfHoleGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.DashDodgeProjectilesGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.DashDodgeTargetGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedMeleeAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.SprintTowardsTargetGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPBossEntity;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;
import xyz.pixelatedw.mineminenomi.init.ModAttributes;
import xyz.pixelatedw.mineminenomi.init.ModFactions;
import xyz.pixelatedw.mineminenomi.init.ModRaces;

public class ShuraEntity extends OPBossEntity implements StringSnare.Immune {

    /**
     * Base javelin damages before javelin() scales them: PASS_DAMAGE for javelinPass and
     * LUNGE_DAMAGE for the lunge hit. BOUND_BONUS multiplies either one when StringSnare reports
     * the target as bound.
     */
    public static final float PASS_DAMAGE = 7.0F;
    public static final float LUNGE_DAMAGE = 9.0F;
    public static final float BOUND_BONUS = 1.5F;
    public static final int FIRE_SECONDS = 4;
    /**
     * PASS_REACH limits javelinPass and LUNGE_REACH limits the in-flight lunge hit, both as
     * m_20270_ distances; CAST_RANGE limits CastStringGoal.
     */
    public static final double PASS_REACH = 4.4;
    public static final double LUNGE_REACH = 2.8;
    public static final double CAST_RANGE = 14.0;
    /**
     * Strand count handed to StringSnare.wrap on every cast.
     */
    public static final int CAST_STRANDS = 50;
    /**
     * ComeDownGoal starts only when this entity's y is more than HIGH_OVER above its target's y.
     */
    public static final double HIGH_OVER = 2.5;
    /**
     * Fraction of m_21233_ at or below which wantsDown turns true while mounted; a maximum of 170,
     * for example, gives a threshold of 102.
     */
    public static final float DISMOUNT_AT = 0.6F;
    /**
     * Damage multiplier that power() returns outside standard difficulty.
     */
    public static final float HARD_POWER = 1.5F;

    /**
     * Set by ride(); the mount is boarded on the first m_8024_ after that call.
     */
    @Nullable
    private FuzaEntity mount;
    /**
     * rode limits the mount attempt to a single try. riding remembers that this entity was a
     * passenger, so the tick it stops being one can be detected.
     */
    private boolean rode;
    private boolean riding;
    /**
     * Values of f_19797_ before which the cast and lunge goals stay idle; each use moves them
     * forward by that goal's cooldown.
     */
    private int castReadyAt = 80;
    private int lungeReadyAt = 40;
    /**
     * Ticks left in which a lunge can still land. LungeGoal sets it to 16 and a hit sets it to
     * zero.
     */
    private int lunging;


    public ShuraEntity(EntityType<? extends ShuraEntity> type, Level world) {
        super(type, world);
    }


    public ShuraEntity(InProgressChallenge inProgress) {
        super(SkyEntities.SHURA.get(), inProgress);
    }


    /**
     * Base attributes shared by both difficulties; in non-standard mode initBoss overwrites
     * several of these base values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22276_, 170.0D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22278_, 0.3D);
    }


    /**
     * Only stores the mount; the actual mounting waits for m_8024_.
     */
    public void ride(FuzaEntity fuza) {
        this.mount = fuza;
    }


    /**
     * Returns 1.0 on standard difficulty and HARD_POWER otherwise; every javelin hit is scaled by
     * it.
     */
    public float power() {
        return getChallengeInfo().isDifficultyStandard() ? 1.0F : HARD_POWER;
    }


    /**
     * Reads the difficulty once and registers the goals. Melee, sprint and dodge goals are wrapped
     * in OnFoot so they pause while mounted, while the lunge, come-down and cast goals make their
     * own checks. Standard cooldowns (lunge 130 ticks, cast 180) are longer than hard ones (90 and
     * 120).
     */
    public void initBoss() {
        boolean standard = this.getChallengeInfo().isDifficultyStandard();
        this.entityStats.setFaction(ModFactions.BANDIT.get());
        this.entityStats.setRace(ModRaces.HUMAN.get());

        this.m_21051_(ModAttributes.TOUGHNESS.get()).m_22100_(2.0D);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(SkyWeapons.HEAT_JAVELIN.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);

        MobsHelper.addBasicNPCGoals(this);
        this.f_21345_.m_25352_(0, new ClimbOutOfHoleGoal(this));
        this.f_21345_.m_25352_(1, new OnFoot(this, new ImprovedMeleeAttackGoal(this, 1.0D, true)));
        this.f_21345_.m_25352_(1, new OnFoot(this, new SprintTowardsTargetGoal(this)));
        this.f_21345_.m_25352_(1, new LungeGoal(this, standard ? 130 : 90));
        this.f_21345_.m_25352_(2, new CastStringGoal(this, standard ? 180 : 120));
        this.f_21345_.m_25352_(1, new ComeDownGoal(this));

        // Hard mode sets larger base values and adds a projectile-dodge goal that standard mode
        // lacks.
        if (standard) {
            this.entityStats.setDoriki(2000);
            this.m_21051_(ModAttributes.GCD.get()).m_22100_(40);
            this.f_21345_.m_25352_(0, new OnFoot(this, new DashDodgeTargetGoal(this, 250.0F, 2.0F)));
        } else {
            this.entityStats.setDoriki(10_000);
            this.hakiCapability.setBusoshokuHakiExp(100.0F);
            this.hakiCapability.setKenbunshokuHakiExp(100.0F);
            this.m_21051_(ModAttributes.GCD.get()).m_22100_(20.0D);
            this.m_21051_(ModAttributes.PUNCH_DAMAGE.get()).m_22100_(5.0D);
            this.m_21051_(Attributes.f_22281_).m_22100_(6.0D);
            this.m_21051_(ModAttributes.TOUGHNESS.get()).m_22100_(6.0D);
            this.m_21051_(Attributes.f_22276_).m_22100_(400.0D);
            this.m_21051_(Attributes.f_22284_).m_22100_(20.0D);
            this.f_21345_.m_25352_(0, new OnFoot(this, new DashDodgeTargetGoal(this, 200.0F, 3.0F)));
            this.f_21345_.m_25352_(0, new OnFoot(this, new DashDodgeProjectilesGoal(this, 200.0F, 1.25F)));
        }
    }


    /**
     * Runs after the parent's tick: a single mount attempt, detection of the dismount tick, and
     * the lunge hit window.
     */
    @Override
    public void m_8024_() {
        super.m_8024_();
        // The flag is set before the mount is checked for being alive, so a dead mount is never
        // tried again.
        if (this.mount != null && !this.rode) {
            this.rode = true;
            if (this.mount.m_6084_()) {
                this.m_7998_(this.mount, true);
            }
        }

        if (this.m_20159_()) {
            this.riding = true;
        }
        // Just dismounted: reset fall distance and apply a brief effect
        if (this.riding && !this.m_20159_()) {
            this.riding = false;
            this.f_19789_ = 0.0F;
            this.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 80, 0, false, false, false));
        }

        // During an active lunge, the first tick on which the live target is within LUNGE_REACH
        // deals LUNGE_DAMAGE, cuts velocity to a fifth and ends the lunge. A lunge that never
        // reaches the target simply runs out after 16 ticks. The hit ends the lunge even if
        // javelin's damage call is refused.
        if (this.lunging > 0) {
            this.lunging--;
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_() && this.m_20270_(target) <= LUNGE_REACH) {
                this.lunging = 0;
                this.javelin(target, LUNGE_DAMAGE);
                this.m_20256_(this.m_20184_().m_82490_(0.2D));
            }
        }
    }


    /**
     * True only while mounted and at or below DISMOUNT_AT times m_21233_.
     */
    public boolean wantsDown() {
        return this.m_20159_() && this.m_21223_() <= this.m_21233_() * DISMOUNT_AT;
    }


    // Immune to fall damage
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }


    /**
     * After a melee hit lands on a living entity, applies the same fire and string clearing as a
     * javelin hit.
     */
    @Override
    public boolean m_7327_(Entity entity) {
        boolean hit = super.m_7327_(entity);
        if (hit && entity instanceof LivingEntity living) {
            this.heat(living);
        }
        return hit;
    }


    // Sets the target on fire and burns away nearby string cloud blocks
    private void heat(LivingEntity target) {
        target.m_20254_(FIRE_SECONDS);

        // Particles and block changes happen only on a server level.
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123744_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D,
                    target.m_20189_(), 14, 0.4D, 0.5D, 0.4D, 0.03D);

            BlockPos origin = target.m_20183_();
            // Scans the 3x3x3 box from one block around the target's feet to two blocks up, and
            // replaces each string cloud block with the default state of Blocks.f_50016_ using
            // flag 3.
            for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-1, 0, -1), origin.m_7918_(1, 2, 1))) {
                if (level.m_8055_(pos).m_60713_(SkyBlocks.STRING_CLOUD.get())) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }


    /**
     * Swings the main hand, then deals base × power() × (BOUND_BONUS if the target is bound). For
     * example, a pass on a bound target in hard mode deals 7 × 1.5 × 1.5 = 15.75. Fire, string
     * clearing and the sound follow only when m_6469_ accepts the damage, and the return value
     * reports whether it did.
     */
    private boolean javelin(LivingEntity target, float base) {
        boolean bound = StringSnare.isBound(target);
        float damage = base * this.power() * (bound ? BOUND_BONUS : 1.0F);
        this.m_6674_(InteractionHand.MAIN_HAND);
        if (!target.m_6469_(this.m_269291_().m_269333_(this), damage)) {
            return false;
        }
        this.heat(target);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12514_, SoundSource.HOSTILE, 1.0F, 0.7F);
        return true;
    }


    /**
     * The distance test comes first, so beyond PASS_REACH there is no swing and the method returns
     * false.
     */
    public boolean javelinPass(LivingEntity target) {
        return this.m_20270_(target) <= PASS_REACH && this.javelin(target, PASS_DAMAGE);
    }


    /**
     * Swings the off hand, draws a particle line to the target on the server only, then wraps the
     * target with CAST_STRANDS on either side.
     */
    public void castString(LivingEntity target) {
        this.m_6674_(InteractionHand.OFF_HAND);

        if (this.m_9236_() instanceof ServerLevel level) {
            Vec3 start = this.m_146892_();
            Vec3 end = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // Two points per block of distance, with a minimum of four: 10 blocks gives 20 points
            // and 1 block gives 4. Starting i at 1 skips the eye point, and i == steps lands
            // exactly on the target's mid-height.
            int steps = (int) Math.max(4.0D, start.m_82554_(end) * 2.0D);
            for (int i = 1; i <= steps; i++) {
                Vec3 point = start.m_165921_(end, (double) i / (double) steps);
                level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11941_, SoundSource.HOSTILE, 1.2F, 1.4F);
        }

        StringSnare.wrap(target, CAST_STRANDS);
    }


    // Wraps a goal so it only runs while not mounted
    private static final class OnFoot extends Goal {
        private final ShuraEntity shura;
        private final Goal goal;

        OnFoot(ShuraEntity shura, Goal goal) {
            this.shura = shura;
            this.goal = goal;
            // Copies the wrapped goal's flags so the selector locks the same controls for it.
            this.m_7021_(goal.m_7684_());
        }

        @Override
        public boolean m_8036_() {
            // The mount check appears in both the start test and the continue test, so mounting
            // mid-run stops the wrapped goal; every other call passes straight through.
            return !this.shura.m_20159_() && this.goal.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !this.shura.m_20159_() && this.goal.m_8045_();
        }

        @Override
        public boolean m_6767_() {
            return this.goal.m_6767_();
        }

        @Override
        public boolean m_183429_() {
            return this.goal.m_183429_();
        }

        @Override
        public void m_8056_() {
            this.goal.m_8056_();
        }

        @Override
        public void m_8041_() {
            this.goal.m_8041_();
        }

        @Override
        public void m_8037_() {
            this.goal.m_8037_();
        }
    }


    /**
     * A one-tick leap toward a target 3.5 to 10 blocks away, made only on the ground, unmounted,
     * with the target in sight and once lungeReadyAt has passed. The damage itself is dealt in
     * m_8024_ during the lunging window.
     */
    private static final class LungeGoal extends Goal {
        private final ShuraEntity shura;
        private final int cooldown;

        LungeGoal(ShuraEntity shura, int cooldown) {
            this.shura = shura;
            this.cooldown = cooldown;
            this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.shura.m_5448_();
            if (target == null || !target.m_6084_() || this.shura.m_20159_() || !this.shura.m_20096_() || this.shura.f_19797_ < this.shura.lungeReadyAt) {
                return false;
            }
            double distance = this.shura.m_20270_(target);
            return distance >= 3.5D && distance <= 10.0D && this.shura.m_21574_().m_148306_(target);
        }

        /**
         * Never continues, so the goal stops right after starting and all of its work happens in
         * m_8056_.
         */
        @Override
        public boolean m_8045_() {
            return false;
        }

        @Override
        public void m_8056_() {
            LivingEntity target = this.shura.m_5448_();
            if (target == null) {
                return;
            }

            // Horizontal direction to the target. A near-zero length, as when the target is
            // straight above or below, aborts without starting the cooldown.
            Vec3 dir = target.m_20182_().m_82546_(this.shura.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            if (dir.m_82556_() < 1.0E-4D) {
                return;
            }
            dir = dir.m_82541_();

            this.shura.m_21563_().m_24960_(target, 30.0F, 30.0F);
            // Speed 1.5 along that direction with 0.28 upward; f_19864_ is marked together with
            // the velocity change, as in ComeDownGoal.
            this.shura.m_20334_(dir.f_82479_ * 1.5D, 0.28D, dir.f_82481_ * 1.5D);
            this.shura.f_19864_ = true;
            this.shura.lunging = 16;
            // The cooldown is halved against a bound target: 130 becomes 65 ticks in standard mode
            // and 90 becomes 45 in hard mode.
            this.shura.lungeReadyAt = this.shura.f_19797_ + (StringSnare.isBound(target) ? this.cooldown / 2 : this.cooldown);
            this.shura.m_9236_().m_5594_(null, this.shura.m_20183_(), SoundEvents.f_12517_, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
    }


    /**
     * Hops toward a target standing more than HIGH_OVER below, at most once every 25 ticks, and
     * only when unmounted and on the ground.
     */
    private static final class ComeDownGoal extends Goal {
        private final ShuraEntity shura;
        /**
         * Starts at 0, so the first check depends only on the other conditions.
         */
        private int readyAt;

        ComeDownGoal(ShuraEntity shura) {
            this.shura = shura;
            this.m_7021_(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.shura.m_5448_();
            return target != null && target.m_6084_() && !this.shura.m_20159_() && this.shura.m_20096_()
                    && this.shura.f_19797_ >= this.readyAt
                    && this.shura.m_20186_() > target.m_20186_() + HIGH_OVER;
        }

        @Override
        public boolean m_8045_() {
            return false;
        }

        @Override
        public void m_8056_() {
            LivingEntity target = this.shura.m_5448_();
            if (target == null) {
                return;
            }

            Vec3 dir = target.m_20182_().m_82546_(this.shura.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // When the target is straight below, the hop falls back to the +x direction so it
            // still has a horizontal push.
            dir = dir.m_82556_() < 1.0E-4D ? new Vec3(1.0D, 0.0D, 0.0D) : dir.m_82541_();

            // Stops the current path before setting 0.7 horizontal and 0.42 vertical velocity.
            this.shura.m_21573_().m_26573_();
            this.shura.m_20334_(dir.f_82479_ * 0.7D, 0.42D, dir.f_82481_ * 0.7D);
            this.shura.f_19864_ = true;
            this.readyAt = this.shura.f_19797_ + 25;
        }
    }


    /**
     * Casts string at a visible target within CAST_RANGE that is neither bound already nor spared
     * by StringSnare. This goal is not wrapped in OnFoot, so it can also cast while mounted.
     */
    private static final class CastStringGoal extends Goal {
        private final ShuraEntity shura;
        private final int cooldown;

        CastStringGoal(ShuraEntity shura, int cooldown) {
            this.shura = shura;
            this.cooldown = cooldown;
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.shura.m_5448_();
            return target != null && target.m_6084_() && this.shura.f_19797_ >= this.shura.castReadyAt
                    && !StringSnare.isBound(target) && !StringSnare.spares(target)
                    && this.shura.m_20270_(target) <= CAST_RANGE
                    && this.shura.m_21574_().m_148306_(target);
        }

        @Override
        public boolean m_8045_() {
            return false;
        }

        @Override
        public void m_8056_() {
            LivingEntity target = this.shura.m_5448_();
            if (target != null) {
                this.shura.castString(target);
                // The cooldown counts from f_19797_ at the moment of casting; the first cast waits
                // for castReadyAt's starting value of 80.
                this.shura.castReadyAt = this.shura.f_19797_ + this.cooldown;
            }
        }
    }
}
