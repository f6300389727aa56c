/*
 * Runs a boss that refuses most hits, fires telegraphed lightning casts at its target and, once
 * health falls to the last third, starts a repeating area strike with a countdown on a boss bar.
 * Each m_8024_ step works out the phase, starts or advances the Raigō countdown, moves the homing
 * Kiten orb, and then either advances the cast in flight through tickCast or picks a new one from
 * the phase's pool. begin fixes the origin, direction and target spot of a cast. While casting is
 * set, CastGoal holds navigation and gaze, and tickCast draws telegraphs through show until windup
 * runs out, then dispatches to a strike method that returns how many bodies it hit. After a great
 * cast, the open window lets m_6469_ pass any damage to the parent; otherwise only sources
 * accepted by reachesLightning get through. The hard flag scales damage, rest times, the open
 * window and the countdown.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.challenges.ArkDeck;
import com.garrezo.inosky.init.SkyEntities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import xyz.pixelatedw.mineminenomi.abilities.goro.ElThorAbility;
import xyz.pixelatedw.mineminenomi.abilities.goro.RaigoAbility;
import xyz.pixelatedw.mineminenomi.abilities.goro.SangoAbility;
import xyz.pixelatedw.mineminenomi.abilities.goro.VoltAmaruAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;
import xyz.pixelatedw.mineminenomi.api.WyHelper;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeInfo;
import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;
import xyz.pixelatedw.mineminenomi.api.damagesources.IDamageSourceHandler;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceElement;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;
import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Race;
import xyz.pixelatedw.mineminenomi.api.helpers.ItemsHelper;
import xyz.pixelatedw.mineminenomi.api.helpers.MobsHelper;
import xyz.pixelatedw.mineminenomi.api.morph.MorphInfo;
import xyz.pixelatedw.mineminenomi.entities.LightningDischargeEntity;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ClimbOutOfHoleGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.DashDodgeTargetGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedMeleeAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.SprintTowardsTargetGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPBossEntity;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;
import xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro.ElThorProjectile;
import xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro.RaigoProjectile;
import xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro.SangoProjectile;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;
import xyz.pixelatedw.mineminenomi.init.ModArmors;
import xyz.pixelatedw.mineminenomi.init.ModAttributes;
import xyz.pixelatedw.mineminenomi.init.ModEffects;
import xyz.pixelatedw.mineminenomi.init.ModFactions;
import xyz.pixelatedw.mineminenomi.init.ModMorphs;
import xyz.pixelatedw.mineminenomi.init.ModParticleEffects;
import xyz.pixelatedw.mineminenomi.init.ModRaces;
import xyz.pixelatedw.mineminenomi.init.ModSounds;
import xyz.pixelatedw.mineminenomi.init.ModWeapons;
import xyz.pixelatedw.mineminenomi.particles.effects.ParticleEffect;

public class EnelEntity extends OPBossEntity {

    /**
     * Every damage constant except RAIGO_DAMAGE is multiplied by power() where it is used, so El
     * Thor deals 14 normally and 21 on hard.
     */
    public static final float EL_THOR_DAMAGE = 14f;
    public static final double EL_THOR_RADIUS = 3.0;

    public static final float SANGO_DAMAGE = 8f;
    /**
     * strike tests a body's centre against the segment from the cast origin: reach is the segment
     * length, and width is the allowed distance off it, plus half the body's width horizontally or
     * half its height vertically.
     */
    public static final double SANGO_REACH = 16.0;
    public static final double SANGO_WIDTH = 0.9;

    public static final float GOLD_DAMAGE = 10f;

    /**
     * Hino is the only beam that passes a non-zero burn (4) to strike.
     */
    public static final float HINO_DAMAGE = 9f;
    public static final double HINO_REACH = 24.0;
    public static final double HINO_WIDTH = 1.2;

    /**
     * KITEN_SPEED is the distance moved per tickKiten call, so the 80-call life covers at most
     * 26.4 blocks. KITEN_BITE is the distance to the quarry's mid-height at which the orb hits and
     * ends.
     */
    public static final float KITEN_DAMAGE = 9f;
    public static final double KITEN_SPEED = 0.33;
    public static final int KITEN_LIFE = 80;
    public static final double KITEN_BITE = 1.3;

    public static final float JULUNGUL_DAMAGE = 16f;
    public static final double JULUNGUL_REACH = 30.0;
    public static final double JULUNGUL_WIDTH = 2.5;

    public static final float SHOCK_DAMAGE = 4f;

    /**
     * Length of the open window after a great cast, counted in the same f_19797_ steps as
     * nextCastAt.
     */
    public static final int OPEN_TICKS = 60;
    public static final int OPEN_TICKS_HARD = 40;

    /**
     * Used for the first Raigō deadline and every repeat, and as the divisor for both the bar fill
     * and the ball's growth.
     */
    public static final int RAIGO_TICKS = 1800;
    public static final int RAIGO_TICKS_HARD = 1200;

    public static final double RAIGO_REACH = 128.0;
    /**
     * Applied without power() scaling, through m_269341_ rather than lightning().
     */
    public static final float RAIGO_DAMAGE = 1_000_000f;

    public static final float HARD_POWER = 1.5f;

    /**
     * Translation keys for the bar title, the start message and the once-per-player message about
     * refused hits.
     */
    public static final String RAIGO = "inosky.enel.raigo";
    public static final String RAIGO_BEGINS = "inosky.enel.raigo_begins";
    public static final String LIGHTNING_BODY = "inosky.enel.lightning_body";

    /**
     * windup is the number of tickCast calls before the strike lands. great marks EL_THOR, GOLD
     * and JULUNGUL, which set openUntil and play an extra sound once they resolve.
     */
    public static enum Cast {
        EL_THOR(30, true),
        SANGO(12, false),
        GOLD(40, true), // the discharge strikes every Gold carrier in reach at once
        HINO(16, false), KITEN(20, false), JULUNGUL(40, true);

        public final int windup;
        public final boolean great;

        private Cast(int windup, boolean great) {
            this.windup = windup;
            this.great = great;
        }
    }

    /**
     * Dust used for the El Thor ring and the beam lines drawn by line.
     */
    private static final DustParticleOptions YELLOW = new DustParticleOptions(new Vector3f(1f, 0.92f, 0.35f), 1f);

    /**
     * The ball hangs RAIGO_HEIGHT above Enel's position when beginRaigo ran and grows linearly
     * from SIZE_FROM to SIZE_TO over the countdown. raigoOver is set only there, so every later
     * ball spawns at that same point.
     */
    public static final double RAIGO_HEIGHT = 36.0;
    public static final float RAIGO_SIZE_FROM = 6.0f;
    public static final float RAIGO_SIZE_TO = 30.0f;
    /**
     * The pillar spawns PILLAR_HEIGHT above spot when windup reaches PILLAR_LEAD, five tickCast
     * calls before El Thor's damage.
     */
    public static final double PILLAR_HEIGHT = 40.0;
    public static final int PILLAR_LEAD = 5;
    /**
     * Life and fade time of each Sango beam drawn by bolt.
     */
    public static final int BOLT_TICKS = 14;
    public static final int RAIGO_DROP_TICKS = 16;
    public static final double RAIGO_DROP_SPEED = 1.75;

    /**
     * Both constructors create the bar hidden. Players join and leave it through the m_6457_ and
     * m_6452_ overrides, and beginRaigo makes it visible.
     */
    private final ServerBossEvent raigoBar = new ServerBossEvent(Component.m_237115_(RAIGO), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * UUIDs of players already sent LIGHTNING_BODY. set.add returns false for repeats, so each
     * player is told once per entity.
     */
    private final Set<UUID> told = new HashSet<>();

    /**
     * initBoss sets this from the challenge difficulty, treating a null challenge as standard.
     */
    private boolean hard;

    /**
     * casting is null when idle. last is excluded from the next pick. from, way and spot are
     * captured by begin and stay fixed for the whole cast.
     */
    private Cast casting;
    private Cast last;
    private int windup;
    private Vec3 from = Vec3.f_82478_;
    private Vec3 way = Vec3.f_82478_;
    private Vec3 spot = Vec3.f_82478_;

    /**
     * With 80 here, no cast starts until f_19797_ reaches 80. openUntil starts at 0, so open() is
     * false until the first great cast.
     */
    private int nextCastAt = 80;
    private int openUntil;

    /**
     * -1 means the countdown has not started. Once started, tickRaigo resets it after every fall,
     * so it never returns to -1.
     */
    private int raigoAt = -1;
    private Vec3 raigoOver = Vec3.f_82478_;

    /**
     * The orb is active only while kitenLife > 0. kitenAt is its position, and kitenQuarry is the
     * target it was launched at.
     */
    private Vec3 kitenAt;
    private int kitenLife;
    private RaigoProjectile raigoBall;

    /**
     * Set only while the shock-back inside m_6469_ runs.
     */
    private boolean shocking;
    private LivingEntity kitenQuarry;

    public EnelEntity(EntityType<? extends EnelEntity> type, Level level) {
        super(type, level);
        // Keeps the bar hidden until beginRaigo, even though players are added to it as soon as
        // they start tracking Enel.
        this.raigoBar.m_8321_(false);
    }

    public EnelEntity(InProgressChallenge challenge) {
        super(SkyEntities.ENEL.get(), challenge);
        this.raigoBar.m_8321_(false);
    }

    /**
     * initBoss raises several of these on hard: f_22281_ to 2, f_22276_ to 800 and f_22284_ to 22,
     * with toughness 7 instead of 3.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22277_, 96.0d)
                .m_22268_(Attributes.f_22279_, 0.3d)
                .m_22268_(Attributes.f_22281_, 1d)
                .m_22268_(Attributes.f_22276_, 400d)
                .m_22268_(Attributes.f_22284_, 10d)
                .m_22268_(Attributes.f_22278_, 0.6d);
    }

    public void initBoss() {
        ChallengeInfo challenge = this.getChallengeInfo();
        // Difficulty is read first because it decides the stats, the GCD value and the dodge
        // goal's arguments below.
        this.hard = challenge != null && !challenge.isDifficultyStandard();
        this.entityStats.setFaction((Faction)ModFactions.BANDIT.get());
        this.entityStats.setRace((Race)ModRaces.HUMAN.get());
        this.m_21051_((Attribute) ModAttributes.TOUGHNESS.get()).m_22100_(3.0d);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModWeapons.NONOSAMA_STAFF.get()));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModArmors.TOMOE_DRUMS.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0);
        this.m_21409_(EquipmentSlot.CHEST, 0);

        // CastGoal claims MOVE and LOOK at priority 0, so the priority 1 melee and sprint goals
        // give way to it while a cast is in flight.
        MobsHelper.addBasicNPCGoals(this);
        this.f_21345_.m_25352_(0, new ClimbOutOfHoleGoal(this));
        // an in-flight cast owns the body
        this.f_21345_.m_25352_(0, new EnelEntity.CastGoal(this));
        this.f_21345_.m_25352_(1, new ImprovedMeleeAttackGoal(this, 1.0, true));
        this.f_21345_.m_25352_(1, new SprintTowardsTargetGoal(this));
        // On hard the GCD halves from 40 to 20, and the dodge goal gets 160 and 3 instead of 220
        // and 2.
        if (this.hard) {
            this.entityStats.setDoriki(16000.0d);
            this.hakiCapability.setBusoshokuHakiExp(100f);
            this.hakiCapability.setKenbunshokuHakiExp(100f);
            this.m_21051_((Attribute) ModAttributes.GCD.get()).m_22100_(20.0d);
            this.m_21051_(Attributes.f_22281_).m_22100_(2d);
            this.m_21051_((Attribute) ModAttributes.TOUGHNESS.get()).m_22100_(7.0d);
            this.m_21051_(Attributes.f_22276_).m_22100_(800.0d);
            this.m_21051_(Attributes.f_22284_).m_22100_(22d);
            this.f_21345_.m_25352_(0, new DashDodgeTargetGoal(this, 160.0F, 3.0F));
        } else {
            this.entityStats.setDoriki(5000.0d);
            this.m_21051_((Attribute) ModAttributes.GCD.get()).m_22100_(40.0d);
            this.f_21345_.m_25352_(0, new DashDodgeTargetGoal(this, 220.0F, 2.0F));
        }
    }

    // Lightning damage attributed to Enel that passes through logia intangibility.
    public DamageSource lightning() {
        // Every strike, Kiten bite and shock-back takes its source from here, so each one bypasses
        // logia. The Raigō uses m_269341_ instead.
        DamageSource src = this.m_269291_().m_269333_(this);
        ((IDamageSourceHandler) IDamageSourceHandler.getHandler(src)).bypassLogia();

        return src;
    }

    /**
     * Only flips the flag read by power(), openTicks() and raigoTicks(). initBoss recomputes hard
     * from the challenge, so a call made before initBoss is overwritten.
     */
    public void setHard(boolean hard) {
        this.hard = hard;
    }

    /**
     * Damage multiplier: with hard set, a Sango of 8 lands as 12.
     */
    public float power() {
        return this.hard ? HARD_POWER : 1.0f;
    }

    public int openTicks() {
        return this.hard ? OPEN_TICKS_HARD : OPEN_TICKS;
    }

    public int raigoTicks() {
        return this.hard ? RAIGO_TICKS_HARD : RAIGO_TICKS;
    }

    // 1 above two thirds health, 2 above one third, 3 below.
    public int phase() {
        // Example: at 266 of 400, hp is 0.665, which is just below two thirds, so this returns
        // phase 2.
        float hp = this.m_21223_() / this.m_21233_();

        return hp > 0.6666667f ? 1 : hp > 0.33333334f ? 2 : 3;
    }

    /**
     * While true, m_6469_ passes all damage to the parent, and m_8024_ stops the spark particles.
     */
    public boolean open() {
        return this.f_19797_ < this.openUntil;
    }

    /**
     * -1 before the Raigō begins; otherwise the steps remaining, clamped at 0.
     */
    public int raigoLeft() {
        return this.raigoAt < 0 ? -1 : Math.max(0, this.raigoAt - this.f_19797_);
    }

    /**
     * Phase 1 draws only from the three small casts. Phases 2 and 3 use all six.
     */
    public static List<EnelEntity.Cast> casts(int phase) {
        return phase <= 1
                ? List.of(EnelEntity.Cast.EL_THOR, EnelEntity.Cast.SANGO, EnelEntity.Cast.GOLD)
                : List.of(EnelEntity.Cast.values());
    }

    public void m_8024_() {
        super.m_8024_();
        // Phase is computed once and used both to trigger the Raigō and to choose the cast pool.
        int phase = this.phase();

        // The Raigō is triggered the first time phase 3 is reached. Because tickRaigo only checks
        // raigoAt, healing back above one third does not stop it.
        if (phase == 3 && this.raigoAt < 0) {
            this.beginRaigo();
        }

        // On hard in phase 3, every 20 steps the Volt Amaru morph is re-equipped and started if it
        // is not active.
        if (phase == 3 && this.hard && this.f_19797_ % 20 == 0
                && !((MorphInfo)ModMorphs.VOLT_AMARU.get()).isActive((LivingEntity) this)) {
            this.amaru();
        }

        this.tickRaigo();
        this.tickKiten();
        boolean open = this.open();

        // The flag is synced only when it differs from open().
        if (this.m_142038_() != open) {
            this.m_146915_(open);
        }

        // Sparks appear every 5 steps while hits are being refused.
        if (!open && this.f_19797_ % 5 == 0 && this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 3, 0.3D, 0.6D, 0.3D, 0.05D);
        }

        // A new cast needs no cast in flight, the cooldown passed, a living target, and no
        // IN_EVENT effect on either side.
        if (this.casting != null) {
            this.tickCast();
        } else if (this.f_19797_ >= this.nextCastAt && this.m_5448_() != null && this.m_5448_().m_6084_()
                && !this.m_21023_((MobEffect)ModEffects.IN_EVENT.get()) && !this.m_5448_().m_21023_((MobEffect)ModEffects.IN_EVENT.get())) {
            // List.of is immutable, so the pool is copied before last is removed. On the first
            // cast last is null and remove does nothing. Example: in phase 1 after SANGO, EL_THOR
            // and GOLD each have a 1/2 chance.
            List<EnelEntity.Cast> pool = new ArrayList<>(casts(phase));

            pool.remove(this.last);
            this.begin(pool.get(this.f_19796_.m_188503_(pool.size())), this.m_5448_());
        }
    }

    /**
     * Does nothing if the ability can't be equipped or lacks a continuous component.
     */
    public void amaru() {
        VoltAmaruAbility amaru = MobsHelper.unlockAndEquipAbility((LivingEntity) this,
                (AbilityCore) VoltAmaruAbility.INSTANCE.get());

        if (amaru != null) {
            ((Optional<ContinuousComponent>)amaru.getComponent((AbilityComponentKey) ModAbilityComponents.CONTINUOUS.get()))
                    .ifPresent(c -> c.startContinuity((LivingEntity) this, -1f));
        }
    }

    // Visual-only El Thor column dropping onto the given spot.
    private void pillar(Vec3 to) {
        ElThorAbility thor = MobsHelper.unlockAndEquipAbility((LivingEntity) this,
                (AbilityCore) ElThorAbility.INSTANCE.get());
        // Nothing spawns when f_46443_ is set or the ability can't be equipped, because the
        // projectile is built from the ability instance.
        if (thor == null || this.m_9236_().f_46443_)
            return;
        ElThorProjectile pillar = new ElThorProjectile(this.m_9236_(), (LivingEntity) this,
                to.f_82479_, to.f_82480_ + PILLAR_HEIGHT, to.f_82481_, 56f, 1f, thor);

        pillar.setVisualOnly();
        this.m_9236_().m_7967_(pillar);
    }

    // Visual-only Sango beam along the given direction; turns Enel to face it first.
    private void bolt(Vec3 way, double reach, float size) {
        SangoAbility sango = MobsHelper.unlockAndEquipAbility((LivingEntity) this,
                (AbilityCore) SangoAbility.INSTANCE.get());
        if (sango == null || this.m_9236_().f_46443_)
            return;
        // Yaw comes from atan2 of x and z, and pitch from asin of y, clamped to [-1, 1] so a
        // vector slightly over unit length can't yield NaN. Example: way (1,0,0) gives yaw -90 and
        // pitch 0, while (0,-1,0) gives pitch 90.
        float yaw = (float) -Math.toDegrees(Math.atan2(way.f_82479_, way.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.asin(Math.max(-1D, Math.min(1D, way.f_82480_))));
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        this.m_5616_(yaw);
        this.f_20883_ = yaw;
        SangoProjectile shot = new SangoProjectile(this.m_9236_(), (LivingEntity) this, sango);
        shot.setVisualOnly();
        // Beam length equals the strike's reach. Size is width × 0.3 (from strike): 0.27 for
        // Sango, 0.36 for Hino and 0.75 for Julungul.
        shot.setMaxTravelDistance((float) reach);
        shot.setSize(size);
        shot.setMaxLife(BOLT_TICKS);
        shot.setFadeTime(BOLT_TICKS);
        this.m_9236_().m_7967_(shot);
    }

    /**
     * Spawns a LightningDischargeEntity at `at`, oriented with the same yaw and pitch formula as
     * bolt. goldDischarge points it straight up for 10 steps, and the Kiten trail points it along
     * the orb's heading for 3 steps.
     */
    private void discharge(Vec3 at, Vec3 way, float length, float size, int life) {
        float yaw = (float) -Math.toDegrees(Math.atan2(way.f_82479_, way.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.asin(Math.max(-1D, Math.min(1D, way.f_82480_))));
        LightningDischargeEntity bolt = new LightningDischargeEntity((LivingEntity) this,
                at.f_82479_, at.f_82480_, at.f_82481_, yaw, pitch);
        bolt.setAliveTicks(life);
        bolt.setLightningLength(length);
        bolt.setSize(size);
        bolt.setColor(Color.WHITE);
        bolt.setOutlineColor(ElThorAbility.YELLOW_THUNDER);
        bolt.setDetails(20);
        bolt.setDensity(40);
        bolt.setSkipSegments(1);
        this.m_9236_().m_7967_(bolt);
    }

    /**
     * Particle effects spawn only when f_46443_ is unset, anchored to this entity at the given
     * coordinates.
     */
    private void effect(ParticleEffect<?> fx, Vec3 at) {
        if (!this.m_9236_().f_46443_)
            WyHelper.spawnParticleEffect(fx, (Entity) this, at.f_82479_, at.f_82480_, at.f_82481_);
    }

    // ---- casting ---------------------------------------------------------------------

    public void begin(EnelEntity.Cast cast, LivingEntity target) {
        // Nothing here checks casting first, so a direct call replaces any cast already in flight.
        this.casting = cast;
        this.last = cast;
        this.windup = cast.windup;
        // from is 1.2 above the feet. way aims at the target's mid-height, falling back to
        // m_20154_ when the squared gap is under 1e-4, because m_82541_ of a near-zero vector has
        // no direction.
        this.from = this.m_20182_().m_82520_(0d, 1.2d, 0d);
        Vec3 at = target.m_20182_().m_82520_(0d, target.m_20206_() * 0.5D, 0d);
        this.way = at.m_82546_(this.from).m_82556_() < 1.0E-4D
                ? this.m_20154_() : at.m_82546_(this.from).m_82541_();
        // El Thor lands on the target's feet position as of now, so a target that moves during the
        // 30-call windup can step out of the ring.
        this.spot = target.m_20182_();
        this.m_21573_().m_26573_();

        // The three beast casts announce themselves with a loud drum hit; the others use a quiet,
        // high-pitched sound.
        boolean beast = cast == EnelEntity.Cast.HINO || cast == EnelEntity.Cast.KITEN
                || cast == EnelEntity.Cast.JULUNGUL;
        this.m_9236_().m_5594_(null, this.m_20183_(),
                beast ? (SoundEvent)ModSounds.DRUM_HIT_SFX.get() : SoundEvents.f_12521_,
                SoundSource.HOSTILE, beast ? 3f : 0.6f, beast ? 1.0f : 1.6f);
        this.m_6674_(InteractionHand.MAIN_HAND);
    }

    public EnelEntity.Cast casting() {
        return this.casting;
    }

    private void tickCast() {
        // show runs on even windup values before the decrement. Example for EL_THOR (windup 30):
        // show runs on calls 1, 3, …, 29, the pillar spawns on call 25, and the strike lands on
        // call 30.
        if (this.windup % 2 == 0 && this.m_9236_() instanceof ServerLevel level)
            this.show(level);
        if (--this.windup == PILLAR_LEAD && this.casting == EnelEntity.Cast.EL_THOR) {
            this.pillar(this.spot);
        }
        if (this.windup > 0)
            return;

        // The cast is saved before casting is cleared, which happens before dispatch so CastGoal
        // and the next m_8024_ already see Enel idle.
        EnelEntity.Cast cast = this.casting;

        this.casting = null;
        switch (cast) {
        case EL_THOR:
            this.elThor(this.spot);
            break;
        case SANGO:
            this.sango(this.from, this.way);
            break;
        case GOLD:
            this.goldDischarge();
            break;
        case HINO:
            this.hino(this.from, this.way);
            break;
        case KITEN:
            this.kiten(this.from);
            break;
        case JULUNGUL:
            this.julungul(this.from, this.way);
            break;
        }

        // Pause before the next cast: shorter in later phases, scaled 7/10 on hard.
        int rest = new int[] { 100, 80, 60 }[this.phase() - 1];

        // Integer arithmetic: phase 2 on hard rests 80 × 7 / 10 = 56 steps, and phase 3 on hard
        // rests 42. Phase is re-read after the strike, so damage done in between can shorten the
        // rest.
        this.nextCastAt = this.f_19797_ + (this.hard ? rest * 7 / 10 : rest);
        if (cast.great) {
            // The window starts when a great cast resolves, not when it begins.
            this.openUntil = this.f_19797_ + this.openTicks();
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11738_, SoundSource.HOSTILE, 1.5f, 1.2f);
        }
    }

    // ---- the telegraphs --------------------------------------------------------------

    private void show(ServerLevel level) {
        // Draws each cast's telegraph. casting is non-null here because tickCast calls this before
        // it clears the field.
        switch (this.casting) {
        case EL_THOR:
            // Sixteen points on a circle of EL_THOR_RADIUS around spot, matching the horizontal
            // radius elThor tests (before its half-width allowance).
            for (int n = 0; n < 16; n++) {
                double a = 2 * Math.PI * n / 16;

                level.m_8767_(EnelEntity.YELLOW, this.spot.f_82479_ + Math.cos(a) * EnelEntity.EL_THOR_RADIUS, this.spot.f_82480_ + 0.2D, this.spot.f_82481_ + Math.sin(a) * EnelEntity.EL_THOR_RADIUS, 1, 0d, 0d, 0d, 0d);
            }
            break;
        case SANGO:
            this.line(level, EnelEntity.YELLOW, EnelEntity.SANGO_REACH, 0d);
            if (this.windup % 6 == 0)
                this.effect((ParticleEffect) ModParticleEffects.SANGO.get(), this.from.m_82549_(this.way));
            break;
        case GOLD:
            // Sparks rise from exposed gold blocks around every player.
            if (this.windup % 6 == 0)
                this.effect((ParticleEffect) ModParticleEffects.KARI.get(), this.m_20182_());
            // For each player in the level, scans a 17 × 10 × 17 box (2890 positions) for
            // Blocks.f_50074_ with m_60795_ true above it, and sparks about one match in three.
            for (ServerPlayer p : level.m_6907_()) {
                BlockPos c = p.m_20183_();
                for (BlockPos b : BlockPos.m_121940_(c.m_7918_(-8, -6, -8), c.m_7918_(8, 3, 8))) {
                    if (level.m_8055_(b).m_60713_(Blocks.f_50074_) && level.m_8055_(b.m_7494_()).m_60795_()
                            && this.f_19796_.m_188503_(3) == 0)
                        level.m_8767_(ParticleTypes.f_175830_, b.m_123341_() + 0.5D, b.m_123342_() + 1.1D, b.m_123343_() + 0.5D, 1, 0.25D, 0.05D, 0.25D, 0D);
                }
            }
            break;
        case HINO:
            // Hino and Julungul lines are spread by 0.6 and 1.25. Sango's line uses 0, which gives
            // one unspread particle per point.
            this.line(level, EnelEntity.YELLOW, EnelEntity.HINO_REACH, 0.6);
            break;
        case KITEN:
            if (this.windup % 6 == 0) {
                this.effect((ParticleEffect) ModParticleEffects.GENERIC_YELLOW_LIGHTNING_USE.get(), this.m_20182_().m_82520_(0d, 2.4d, 0d));
            }
            break;
        case JULUNGUL:
            this.line(level, EnelEntity.YELLOW, EnelEntity.JULUNGUL_REACH, 1.25);
            break;
        }
    }

    /**
     * One point per whole block from 1 to reach along way. Example: Julungul draws 30 points of 3
     * particles each, spread by angle horizontally and by half of it vertically.
     */
    private void line(ServerLevel level, ParticleOptions fx, double reach, double angle) {
        for (double s = 1.0; s <= reach; s++) {
            Vec3 dot = this.from.m_82549_(this.way.m_82490_(s));

            level.m_8767_(fx, dot.f_82479_, dot.f_82480_, dot.f_82481_, angle > 0 ? 3 : 1, angle, angle * 0.5, angle, 0d);
        }
    }

    // ---- the strikes -----------------------------------------------------------------

    // Returns how many bodies were hit.
    public int elThor(Vec3 at) {
        int n = 0;

        // The query box extends 4 horizontally and 6 vertically around `at`. Inside it, a body is
        // hit when its horizontal distance is at most 3 plus half its width, so a 0.6-wide body at
        // 3.2 blocks is hit (3.2 ≤ 3.3).
        for (LivingEntity e : this.m_9236_().m_45976_(LivingEntity.class, new AABB(at, at).m_82377_(4.0D, 6.0D, 4.0D))) {
            if (e != this && e.m_6084_() && Math.hypot(e.m_20185_() - at.f_82479_, e.m_20189_() - at.f_82481_) <= EnelEntity.EL_THOR_RADIUS + e.m_20205_() * 0.5D && e.m_6469_(this.lightning(), EnelEntity.EL_THOR_DAMAGE * this.power()))
                n++;
        }

        // Visuals and sound play even when nothing was hit; the return value counts only hits
        // where m_6469_ returned true.
        if (this.m_9236_() instanceof ServerLevel level) {
            this.effect((ParticleEffect) ModParticleEffects.EL_THOR.get(), at);
            level.m_5594_(null, BlockPos.m_274446_(at), (SoundEvent)ModSounds.EL_THOR_SFX.get(), SoundSource.HOSTILE, 4f, 1f);
        }

        return n;
    }

    public int sango(Vec3 from, Vec3 way) {
        // The three beam casts differ only in these constants and Hino's burn.
        return this.strike(from, way, EnelEntity.SANGO_REACH, EnelEntity.SANGO_WIDTH, EnelEntity.SANGO_DAMAGE, 0);
    }

    public int hino(Vec3 from, Vec3 way) {
        return this.strike(from, way, EnelEntity.HINO_REACH, EnelEntity.HINO_WIDTH, EnelEntity.HINO_DAMAGE, 4);
    }

    public int julungul(Vec3 from, Vec3 way) {
        return this.strike(from, way, EnelEntity.JULUNGUL_REACH, EnelEntity.JULUNGUL_WIDTH, EnelEntity.JULUNGUL_DAMAGE, 0);
    }

    // Hits every body within `width` of the segment from `from` along `way` up to `reach`.
    private int strike(Vec3 from, Vec3 way, double reach, double width, float damage, int burn) {
        // The query box spans the whole segment and is inflated by width + 1.5, so bodies near
        // either end are still candidates.
        Vec3 to = from.m_82549_(way.m_82490_(reach));

        this.m_6674_(InteractionHand.MAIN_HAND);
        int n = 0;

        for (LivingEntity e : this.m_9236_().m_45976_(LivingEntity.class, new AABB(from, to).m_82400_(width + 1.5D))) {
            if (e == this || !e.m_6084_())
                continue;
            Vec3 mid = e.m_20182_().m_82520_(0d, e.m_20206_() * 0.5D, 0d);
            // Projects the body's mid-height onto the line with a dot product, which assumes way
            // is unit length as begin supplies it. Clamping to [0, reach] measures bodies behind
            // `from` against `from` and bodies past the end against the end.
            double along = Math.max(0d, Math.min(reach, mid.m_82546_(from).m_82526_(way)));
            Vec3 near = from.m_82549_(way.m_82490_(along));

            // Horizontal and vertical distances are tested separately, giving a box-shaped tube.
            // Example: Sango against a 0.6 × 1.8 body allows 1.2 horizontally and 1.8 vertically.
            double ring = Math.hypot(mid.f_82479_ - near.f_82479_, mid.f_82481_ - near.f_82481_);
            double tall = Math.abs(mid.f_82480_ - near.f_82480_);
            if (ring <= width + e.m_20205_() * 0.5D && tall <= width + e.m_20206_() * 0.5D && e.m_6469_(this.lightning(), damage * this.power())) {
                n++;
                // Burn is applied only to bodies whose m_6469_ returned true.
                if (burn > 0)
                    e.m_20254_(burn);
            }
        }

        if (this.m_9236_() instanceof ServerLevel level) {
            // The beam is drawn after the damage, and bolt turns Enel along way.
            this.bolt(way, reach, (float) (width * 0.3D));
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12089_, SoundSource.HOSTILE, 1.6f, 1.3f);
        }

        return n;
    }

    // Strikes everyone standing on gold in range and briefly paralyses them.
    public int goldDischarge() {
        int n = 0;

        // Searches 128 around its own bounding box, and ArkDeck.onGold decides who is struck.
        for (LivingEntity e : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(128.0D))) {
            if (e != this && e.m_6084_() && ArkDeck.onGold(e)
                    && e.m_6469_(this.lightning(), EnelEntity.GOLD_DAMAGE * this.power())) {
                n++;
                // Each hit body gets 20 steps of PARALYSIS at amplifier 0, plus an upward
                // discharge above it.
                e.m_7292_(new MobEffectInstance((MobEffect)ModEffects.PARALYSIS.get(), 20, 0, false, false, true));
                this.discharge(e.m_20182_(), new Vec3(0d, 1d, 0d), 1.5f, 0.6f, 10);
            }
        }

        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12090_, SoundSource.HOSTILE, 2f, 1.5f);

        return n;
    }

    // ---- Kiten: the hunter that follows -----------------------------------------------

    public void kiten(Vec3 from) {
        // Starting a new orb replaces any active one. A null target is allowed; tickKiten then
        // ends the orb on its next call.
        this.kitenAt = from;
        this.kitenLife = EnelEntity.KITEN_LIFE;
        this.kitenQuarry = this.m_5448_();
    }

    public Vec3 kitenAt() {
        // Null once the orb has bitten, expired or lost its quarry.
        return this.kitenLife > 0 ? this.kitenAt : null;
    }

    private void tickKiten() {
        LivingEntity quarry = this.kitenQuarry;

        // The orb also ends if the quarry dies or is in a different level.
        if (this.kitenLife <= 0 || quarry == null || !quarry.m_6084_() || quarry.m_9236_() != this.m_9236_()) {
            this.kitenLife = 0;

            return;
        }
        this.kitenLife--;
        Vec3 to = quarry.m_20182_().m_82520_(0d, quarry.m_20206_() * 0.5D, 0d);
        Vec3 gap = to.m_82546_(this.kitenAt);

        // gap is measured before moving. When the quarry is within one step the orb snaps onto it
        // instead of overshooting. Example: a quarry standing 10 blocks away is bitten on about
        // the 27th call, since 10 − 0.33 × 27 ≤ 1.3.
        this.kitenAt = gap.m_82553_() <= EnelEntity.KITEN_SPEED ? to : this.kitenAt.m_82549_(gap.m_82541_().m_82490_(EnelEntity.KITEN_SPEED));
        // The trail is spawned every other call, and only when gap has a direction to normalise.
        if (this.kitenLife % 2 == 0 && gap.m_82556_() > 1.0E-4D)
            this.discharge(this.kitenAt, gap.m_82541_(), 0.8f, 0.5f, 3);
        if (this.kitenAt.m_82554_(to) <= EnelEntity.KITEN_BITE) {
            // The bite lands once regardless of whether m_6469_ accepts it, then the orb ends.
            quarry.m_6469_(this.lightning(), EnelEntity.KITEN_DAMAGE * this.power());
            this.kitenLife = 0;
        }
    }

    // ---- the Raigō -------------------------------------------------------------------

    public void beginRaigo() {
        // Once this has run, tickRaigo keeps the countdown going until Enel is removed.
        this.raigoAt = this.f_19797_ + this.raigoTicks();
        this.raigoOver = this.m_20182_().m_82520_(0d, RAIGO_HEIGHT, 0d);
        this.raigoBar.m_142711_(1f);
        this.raigoBar.m_8321_(true);
        this.gatherRaigo();
        if (this.m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer p : level.m_6907_()) {
                // 16384 equals RAIGO_REACH squared, so the warning reaches the same radius the
                // strike later covers.
                if (p.m_20280_((Entity)this) <= 16384.0D)
                    p.m_5661_(Component.m_237115_(EnelEntity.RAIGO_BEGINS), false);
            }
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12090_, SoundSource.HOSTILE, 6f, 0.5f);
        }
    }

    private void gatherRaigo() {
        // The previous ball is discarded first, so at most one ball from this entity is tracked at
        // a time.
        if (this.raigoBall != null)
            this.raigoBall.m_146870_();

        RaigoAbility raigo = MobsHelper.unlockAndEquipAbility((LivingEntity) this, (AbilityCore) RaigoAbility.INSTANCE.get());

        if (raigo != null && !this.m_9236_().f_46443_) {
            this.raigoBall = new RaigoProjectile(this.m_9236_(), (LivingEntity) this, raigo);
            this.raigoBall.m_7678_(this.raigoOver.f_82479_, this.raigoOver.f_82480_, this.raigoOver.f_82481_, 0f, 90f);
            this.raigoBall.setSize(RAIGO_SIZE_FROM);
            this.m_9236_().m_7967_(this.raigoBall);
        } else {
            this.raigoBall = null;
        }
    }

    public RaigoProjectile raigoBall() {
        // A ball that has died on its own reads as null, so tickRaigo stops driving it.
        return this.raigoBall != null && this.raigoBall.m_6084_() ? this.raigoBall : null;
    }

    private void tickRaigo() {
        if (this.raigoAt < 0 || !(this.m_9236_() instanceof ServerLevel level))
            return;
        int left = this.raigoAt - this.f_19797_;

        // Example (normal difficulty): with 900 of 1800 left, the bar shows 0.5 and the ball's
        // size is 6 + 24 × 0.5 = 18.
        this.raigoBar.m_142711_(Math.max(0f, left / (float)this.raigoTicks()));
        // In the last 200 steps, every 20 steps each player on the bar is sent left / 20, counting
        // 10, 9, …, 0.
        if (this.f_19797_ % 20 == 0 && left <= 200) {
            for (ServerPlayer p : this.raigoBar.m_8324_())
                p.m_5661_(Component.m_237113_(String.valueOf(Math.max(0, left / 20))), true);
        }
        // The ball is kept alive and grows while the Raigo gathers, then drops in the last ticks.
        if (this.raigoBall() != null) {
            this.raigoBall.setLife(this.raigoBall.getMaxLife());
            this.raigoBall.setSize(RAIGO_SIZE_FROM + (RAIGO_SIZE_TO - RAIGO_SIZE_FROM)
                    * (1f - (float)Math.max(0, left) / this.raigoTicks()));
            // Velocity is rewritten every call: zero while gathering, then -1.75 for the last 16
            // steps, a drop of 28 of the 36 blocks.
            this.raigoBall.m_20334_(0d, left <= RAIGO_DROP_TICKS ? -RAIGO_DROP_SPEED : 0d, 0d);
        }
        if (left <= 0) {
            // At zero the old ball is discarded, the strike lands, a fresh ball starts gathering
            // and the deadline is pushed one full interval forward, so the Raigō repeats.
            if (this.raigoBall != null) {
                this.raigoBall.m_146870_();
                this.raigoBall = null;
            }
            this.raigoFalls();
            this.gatherRaigo();
            this.raigoAt = this.f_19797_ + this.raigoTicks();
        }
    }

    public int raigoFalls() {
        int n = 0;

        for (LivingEntity e : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(RAIGO_REACH))) {
            if (e == this || !e.m_6084_())
                continue;
            // Players for whom m_7500_ or m_5833_ returns true are skipped; every other living
            // body in reach is struck.
            if (e instanceof Player p && (p.m_7500_() || p.m_5833_()))
                continue;
            if (e.m_6469_(this.m_269291_().m_269341_(), EnelEntity.RAIGO_DAMAGE))
                n++;
        }

        // Sound and particles play even if nothing was hit.
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 8f, 0.5f);
        if (this.m_9236_() instanceof ServerLevel level)
            level.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 12, 12d, 2d, 12d, 0d);

        return n;
    }

    // ---- guards, tells, bookkeeping --------------------------------------------------

    // Whether a hit can land on the lightning body: logia-bypassing or rubber sources, or an
    // attacker using haki or a kairoseki weapon.
    public static boolean reachesLightning(DamageSource src) {
        // Checks run from cheapest to costliest: damage types first, then the handler's flags,
        // then the attacker from m_7639_. Being static, it needs no Enel instance.
        if (src.m_276093_(DamageTypes.f_268724_) || src.m_276093_(DamageTypes.f_286979_))
            return true;

        IDamageSourceHandler handler = (IDamageSourceHandler) IDamageSourceHandler.getHandler(src);

        if (handler.isBypassingLogia() || handler.hasElement(SourceElement.RUBBER))
            return true;

        return src.m_7639_() instanceof LivingEntity attacker && (HakiHelper.hasImbuingActive(attacker)
                || HakiHelper.hasHardeningActive(attacker) || ItemsHelper.isKairosekiWeapon(attacker.m_21205_()));
    }

    public boolean m_6469_(DamageSource src, float amount) {
        // The intercept applies only on the server, while alive and outside the open window. A
        // refused hit returns false without reaching the parent.
        if (!this.m_9236_().f_46443_ && this.m_6084_() && !this.open() && !EnelEntity.reachesLightning(src)) {
            this.effect((ParticleEffect) ModParticleEffects.GORO_LOGIA.get(), this.m_20182_());
            // The direct attacker gets shocked back; `shocking` keeps the shock from recursing.
            Entity thrower = src.m_7640_();
            // The shock goes to the direct entity from m_7640_, while the message goes to m_7639_,
            // so a projectile's shooter is told but not shocked.
            if (thrower instanceof LivingEntity tl && tl != EnelEntity.this) {
                if (!this.shocking) {
                    this.shocking = true;
                    tl.m_6469_(this.lightning(), EnelEntity.SHOCK_DAMAGE * this.power());
                    this.shocking = false;
                }
            }
            // Only players are told, once each.
            if (src.m_7639_() instanceof ServerPlayer player && this.told.add(player.m_20148_()))
                player.m_5661_(Component.m_237115_(EnelEntity.LIGHTNING_BODY), false);

            return false;
        }

        return super.m_6469_(src, amount);
    }

    public void m_142687_(Entity.RemovalReason reason) {
        // Discards the ball so it does not outlive Enel.
        if (this.raigoBall != null)
            this.raigoBall.m_146870_();
        super.m_142687_(reason);
    }

    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Players are added to the bar even before the Raigō starts, so beginRaigo only has to
        // make it visible.
        this.raigoBar.m_6543_(player);
    }

    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        // Removes the player from the bar along with the parent's handling.
        this.raigoBar.m_6539_(player);
    }

    public boolean showsRaigoTo(ServerPlayer player) {
        // True only while the bar is visible and the player is on it.
        return this.raigoBar.m_8323_() && this.raigoBar.m_8324_().contains(player);
    }

    /**
     * Active only while casting is set. Its MOVE and LOOK flags keep other goals off the body, and
     * m_183429_ returning true asks for m_8037_ on every step.
     */
    private static final class CastGoal extends Goal {

        private final EnelEntity enel;

        CastGoal(EnelEntity enel) {
            this.enel = enel;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            return this.enel.casting != null;
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8037_() {
            // casting can be cleared by tickCast after m_8036_ was checked, so the goal may tick
            // once with no cast.
            if (this.enel.casting == null)
                return;
            this.enel.m_21573_().m_26573_();
            // Looks at spot for El Thor; otherwise at a point 8 blocks along way, which for Sango
            // from height 1.2 is from + 8 × way.
            Vec3 at = this.enel.casting == EnelEntity.Cast.EL_THOR ? this.enel.spot : this.enel.from.m_82549_(this.enel.way.m_82490_(8.0D));

            this.enel.m_21563_().m_24950_(at.f_82479_, at.f_82480_, at.f_82481_, 30f, 30f);
        }
    }
}
