package com.garrezo.inosky.entities;

import com.garrezo.inosky.init.SkyEntities;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Race;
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

/**
 * Satori boss.  She bounds away from targets that get close, sends her floating
 * surprise clouds (see {@link SurpriseCloudEntity}) at her target with her cane,
 * and calls a dragon of clouds when her health drops below set fractions.
 * Her clouds dissolve when she dies.
 */
public class SatoriEntity extends OPBossEntity
{
    public static final double CANE_REACH = 14.0;
    public static final double CANE_SPEED = 0.7;

    /** Cloud power outside standard difficulty. */
    public static final float HARD_POWER = 1.6F;

    /** Ticks she keeps away after each bound. */
    public static final int AWAY_TICKS = 70;
    /** Cane cooldown while she keeps away. */
    public static final int AWAY_CANE = 22;

    private int dragonsCalled;
    // Tick until which she keeps away from her target.
    private int awayUntil;
    private int caneReadyAt = 45;

    public static final int DRAGON_BALLS = 8;
    public static final int DRAGON_BALLS_HARD = 12;
    public static final double DRAGON_BEHIND = 6.0;

    public SatoriEntity(EntityType<? extends SatoriEntity> type, Level level)
    {
        super(type, level);
    }

    public SatoriEntity(InProgressChallenge challenge)
    {
        super(SkyEntities.SATORI.get(), challenge);
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22277_, 60.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22276_, 150.0D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22278_, 0.4D);
    }

    /** The power her clouds carry: stronger outside standard difficulty. */
    public float power()
    {
        return this.getChallengeInfo().isDifficultyStandard() ? 1.0F : HARD_POWER;
    }

    public void initBoss()
    {
        boolean standard = this.getChallengeInfo().isDifficultyStandard();

        this.entityStats.setFaction(ModFactions.BANDIT.get());
        this.entityStats.setRace(ModRaces.HUMAN.get());

        this.m_21051_(ModAttributes.TOUGHNESS.get()).m_22100_(2.0D);

        MobsHelper.addBasicNPCGoals(this);

        // Close-range goals only run while she isn't keeping away.
        this.f_21345_.m_25352_(0, new ClimbOutOfHoleGoal(this));
        // Wrapped so melee and sprinting stop while she keeps away; otherwise she would chase
        // straight back in after each bound.
        this.f_21345_.m_25352_(1, new WhenClosingIn(this, new ImprovedMeleeAttackGoal(this, 1.0, true)));
        this.f_21345_.m_25352_(1, new WhenClosingIn(this, new SprintTowardsTargetGoal(this)));
        this.f_21345_.m_25352_(1, new ShandiaSkills.SkillGoal(this, ShandiaSkills.Skill.IMPACT));
        this.f_21345_.m_25352_(2, new WhenClosingIn(this, new ShandiaSkills.SkillGoal(this, ShandiaSkills.Skill.BREATH_DASH)));
        this.f_21345_.m_25352_(2, new WhenClosingIn(this, new ShandiaSkills.SkillGoal(this, ShandiaSkills.Skill.SKY_STEP)));
        // Bounds away from a target that gets close.
        this.f_21345_.m_25352_(1, new BoundAwayGoal(this, standard ? 200 : 140));

        // Sends a floating cloud at the target from range.
        this.f_21345_.m_25352_(2, new CaneGoal(this, standard ? 90 : 55));

        if (standard)
        {
            this.entityStats.setDoriki(2_000);

            this.m_21051_(ModAttributes.GCD.get()).m_22100_(40);
            this.f_21345_.m_25352_(0, new DashDodgeTargetGoal(this, 250.0F, 2.0F));
        }
        else
        {
            // Harder difficulty: haki, shorter cooldowns, more damage, toughness,
            // health and armor, and projectile dodging.
            this.entityStats.setDoriki(10_000);
            hakiCapability.setBusoshokuHakiExp(100);
            hakiCapability.setKenbunshokuHakiExp(100);
            this.m_21051_(ModAttributes.GCD.get()).m_22100_(20);
            this.m_21051_(ModAttributes.PUNCH_DAMAGE.get()).m_22100_(5);
            this.m_21051_(Attributes.f_22281_).m_22100_(5);
            this.m_21051_(ModAttributes.TOUGHNESS.get()).m_22100_(6);

			this.m_21051_(Attributes.f_22276_).m_22100_(400.0);
			this.m_21051_(Attributes.f_22284_).m_22100_(20.0);
            
            this.f_21345_.m_25352_(0, new DashDodgeTargetGoal(this, 200.0F, 3.0F));
            this.f_21345_.m_25352_(0, new DashDodgeProjectilesGoal(this, 200.0F, 1.25F));
        }
    }

    /** Health fractions at which she calls a dragon: one on standard, two otherwise. */
    public static float[] dragonCalls(boolean standard)
    {
        return standard ? new float[]{ 0.5F } : new float[]{ 0.7F, 0.35F };
    }

    @Override
    public void m_8024_()
    {
        super.m_8024_();

        float[] calls = dragonCalls(this.getChallengeInfo().isDifficultyStandard());
        // Checks one threshold per tick, in order; dragonsCalled counts fractions already passed,
        // so each fires once even if one hit drops her past several.
        if (this.m_6084_() && this.dragonsCalled < calls.length
                && this.m_21223_() <= this.m_21233_() * calls[this.dragonsCalled]
                // Only while she has a target.
                && this.m_5448_() != null)
        {
            // Counted before the call, so a call that returns no clouds is still used up.
            this.dragonsCalled++;
            this.callDragon();
        }
    }

    /**
     * Bounds away from her target and sends a dragon of clouds out from a point
     * six blocks away from the target.  Returns the spawned clouds, or an empty
     * list off the server.
     */
    public List<SurpriseCloudEntity> callDragon()
    {
        if (!(this.m_9236_() instanceof ServerLevel level)) return List.of();
        
        boolean standard = this.getChallengeInfo().isDifficultyStandard();
         
        LivingEntity target = this.m_5448_();
        Vec3 away = target == null
                ? this.m_20154_().m_82490_(-1.0)
                : this.m_20182_().m_82546_(target.m_20182_());
        // Flattened so the dragon spreads level instead of climbing or diving with the height
        // difference.
        away = new Vec3(away.f_82479_, 0, away.f_82481_);
        // A near-zero horizontal offset cannot be normalized, so it falls back to +Z; this also
        // covers her looking straight up or down.
        away = away.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : away.m_82541_();
        
        if (target != null) this.boundAway(target);
        
        this.m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 0.5F, 1.4F);
        
        Vec3 start = this.m_20182_().m_82549_(away.m_82490_(DRAGON_BEHIND)).m_82520_(0, 2.0, 0);
        level.m_8767_(ParticleTypes.f_123796_, start.f_82479_, start.f_82480_, start.f_82481_,
                30, 0.6, 0.4, 0.6, 0.05);
        // The ball count and step follow DRAGON_BALLS and DRAGON_BALLS_HARD; the flag passed is
        // true only outside standard difficulty.
        return SurpriseCloudEntity.dragon(level, start, away, this,
                standard ? DRAGON_BALLS : DRAGON_BALLS_HARD, standard ? 0.2 : 0.26, !standard, this.power());
    }

    // ── Keeping away ────────────────────────────────────────────────────────────

    /** Whether she is still keeping away after her last bound. */
    public boolean keepsAway()
    {
        // Compares against her tick count, so it ends by itself with no reset.
        return this.f_19797_ < this.awayUntil;
    }

    /**
     * One hop away from the target, horizontally; falls back to backwards from
     * where she looks when she stands on the target.
     */
    public void boundAway(LivingEntity target)
    {
        Vec3 away = this.m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
        // Backwards from where she looks, flattened; if she also looks straight up or down, this
        // is near zero and normalize leaves it that way.
        away = away.m_82556_() < 1.0E-4 ? this.m_20154_().m_82490_(-1.0).m_82542_(1, 0, 1) : away;
        away = away.m_82541_();
        // Example: a unit away vector gives a 1.3 horizontal push with 0.55 upward.
        this.m_20334_(away.f_82479_ * 1.3, 0.55, away.f_82481_ * 1.3);
        // Marks the new velocity so clients see the bound at once.
        this.f_19864_ = true;
        // Reset so the hop itself doesn't count towards fall damage.
        this.f_19789_ = 0.0F;
        // Stops pathing so the navigation doesn't steer her straight back to the target.
        this.m_21573_().m_26573_();
        // Keep away for a while, and let the cane be ready soon.
        this.awayUntil = this.f_19797_ + AWAY_TICKS;
        // Never pushes the cane later: if it is due sooner already, that time stays.
        this.caneReadyAt = Math.min(this.caneReadyAt, this.f_19797_ + 12);

        if (this.m_9236_() instanceof ServerLevel level)
        {
            level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.2,
                    this.m_20189_(), 10, 0.3, 0.1, 0.3, 0.04);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12387_, SoundSource.HOSTILE, 1.0F, 0.7F);
        }
    }

    // Her clouds dissolve when she dies.
    @Override
    public void m_6667_(DamageSource source)
    {
        // Super runs first; dissolving only happens on the server.
        super.m_6667_(source);
        this.dissolveClouds();
    }

    /** Dissolves every cloud she owns within 120 blocks. */
    public void dissolveClouds()
    {
        if (this.m_9236_().f_46443_) return;
        for (SurpriseCloudEntity cloud : this.m_9236_().m_6443_(SurpriseCloudEntity.class,
                this.m_20191_().m_82400_(120.0), c -> c.owner() == this))
            cloud.dissolve();
    }

    /** The nearest of her floating clouds within the cane's reach, or {@code null}. */
    @Nullable
    public SurpriseCloudEntity cloudAtHand()
    {
        return this.m_9236_().m_6443_(SurpriseCloudEntity.class,
                        this.m_20191_().m_82400_(CANE_REACH),
                        cloud -> cloud.owner() == this && cloud.isFloating()
                                && this.m_20270_(cloud) <= CANE_REACH)
                .stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
    }

    /** Launches the cloud towards the middle of the target. */
    public void sendCloud(SurpriseCloudEntity cloud, LivingEntity target)
    {
        Vec3 from = cloud.m_20182_().m_82520_(0, 0.5, 0);
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // Aims at mid-height of the target; CANE_SPEED sets the launch speed whatever the
        // distance.
        cloud.launch(to.m_82546_(from).m_82541_().m_82490_(CANE_SPEED), 60);
        this.m_6674_(InteractionHand.MAIN_HAND);
        if (this.m_9236_() instanceof ServerLevel level)
        {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11941_, SoundSource.HOSTILE, 1.0F, 0.6F);
            level.m_8767_(ParticleTypes.f_123796_, from.f_82479_, from.f_82480_, from.f_82481_,
                    6, 0.2, 0.2, 0.2, 0.02);
        }
    }

    // ── Goals ───────────────────────────────────────────────────────────────────

    /**
     * Sends a floating cloud within reach at a visible target that is more than
     * 3.5 blocks away.
     */
    private static final class CaneGoal extends Goal
    {
        private final SatoriEntity satori;
        private final int cooldown;

        CaneGoal(SatoriEntity satori, int cooldown)
        {
            this.satori = satori;
            this.cooldown = cooldown;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean m_8036_()
        {
            LivingEntity target = this.satori.m_5448_();

            // More than 3.5 blocks, in sight, and a floating cloud in reach; the cloud search runs
            // again in start, since it may change.
            return target != null && target.m_6084_()
                    && this.satori.f_19797_ >= this.satori.caneReadyAt
                    && this.satori.m_20270_(target) > 3.5
                    && this.satori.m_21574_().m_148306_(target)
                    && this.satori.cloudAtHand() != null;
        }

        @Override
        public boolean m_8045_()
        {
            // One-shot: it acts only in start and then frees the look flag.
            return false;
        }

        @Override
        public void m_8056_()
        {
            LivingEntity target = this.satori.m_5448_();
            SurpriseCloudEntity cloud = this.satori.cloudAtHand();
            // Target or cloud can be gone between canUse and start.
            if (target == null || cloud == null)
                return;

            this.satori.m_21563_().m_24960_(target, 30.0F, 30.0F);
            this.satori.sendCloud(cloud, target);
            // While keeping away she uses the shorter cooldown.
            this.satori.caneReadyAt = this.satori.f_19797_
                    + (this.satori.keepsAway() ? AWAY_CANE : this.cooldown);
        }
    }

    /**
     * Bounds away from a target that comes within 5 blocks while she is on the
     * ground.
     */
    private static final class BoundAwayGoal extends Goal
    {
        private final SatoriEntity satori;
        private final int cooldown;
        private int readyAt;

        BoundAwayGoal(SatoriEntity satori, int cooldown)
        {
            this.satori = satori;
            this.cooldown = cooldown;
            // Example: on standard the cooldown is 200, so the first bound can come from tick 100;
            // otherwise 140, so from tick 70.
            this.readyAt = cooldown / 2; // first hop comes after half the cooldown
            this.m_7021_(EnumSet.of(Flag.JUMP));
        }

        @Override
        public boolean m_8036_()
        {
            LivingEntity target = this.satori.m_5448_();

            // Only on the ground, so she can't chain hops in the air.
            return target != null && target.m_6084_()
                    && this.satori.f_19797_ >= this.readyAt
                    && this.satori.m_20096_()
                    && this.satori.m_20270_(target) < 5.0;
        }

        @Override
        public boolean m_8045_()
        {
            return false;
        }

        @Override
        public void m_8056_()
        {
            LivingEntity target = this.satori.m_5448_();
            if (target == null)
                return;

            this.satori.boundAway(target);
            this.readyAt = this.satori.f_19797_ + this.cooldown;
        }
    }

    /**
     * Runs the wrapped goal only while Satori isn't keeping away.
     */
    private static final class WhenClosingIn extends Goal
    {
        private final SatoriEntity satori;
        private final Goal goal;

        WhenClosingIn(SatoriEntity satori, Goal goal)
        {
            this.satori = satori;
            this.goal = goal;
            // Takes the wrapped goal's flags so the selector locks the same controls.
            this.m_7021_(goal.m_7684_());
        }

        @Override
        public boolean m_8036_()
        {
            return !this.satori.keepsAway() && this.goal.m_8036_();
        }

        @Override
        public boolean m_8045_()
        {
            // Drops out as soon as she starts keeping away, even mid-goal.
            return !this.satori.keepsAway() && this.goal.m_8045_();
        }

        @Override
        public boolean m_6767_()
        {
            return this.goal.m_6767_();
        }

        @Override
        public boolean m_183429_()
        {
            return this.goal.m_183429_();
        }

        @Override
        public void m_8056_()
        {
            this.goal.m_8056_();
        }

        @Override
        public void m_8041_()
        {
            this.goal.m_8041_();
        }

        @Override
        public void m_8037_()
        {
            this.goal.m_8037_();
        }
    }
}
