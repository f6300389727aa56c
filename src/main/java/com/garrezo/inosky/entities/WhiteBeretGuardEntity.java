/*
 * Defines a guard mob that sides with a fixed set of entity types, listed by registry id, and
 * turns on whoever hurts them or its own kind. Combat goals, ability wrappers and an empty hook
 * for subclass rank goals are registered together. Stat ranges come from overridable min/max
 * methods that enlist reads. Enlisting sets faction, doriki, maximum health, haki experience and a
 * synced variant. It runs from the override that takes the spawn reason and group data, or else on
 * the first server tick where the enlisted flag is still false. The flag and the variant are
 * saved, so a reloaded guard does not roll again.
 */
package com.garrezo.inosky.entities;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.abilities.brawler.BrawlerPassiveBonusesAbility;
import xyz.pixelatedw.mineminenomi.abilities.brawler.ChargedPunchAbility;
import xyz.pixelatedw.mineminenomi.abilities.brawler.TackleAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.KenbunshokuHakiFutureSightAbility;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedMeleeAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities.AlwaysActiveAbilityWrapperGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities.CloseMeleeAbilityWrapperGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities.DashAbilityWrapperGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities.HakiAbilityWrapperGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;
import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.SkypieanCivilianEntity;
import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.SkypieanTraderEntity;
import xyz.pixelatedw.mineminenomi.init.ModFactions;

/**
 * A White Beret guard: defends the skypieans and their protectors against
 * whoever attacks them.
 */
public class WhiteBeretGuardEntity extends OPEntity {

    /**
     * Inclusive doriki range. Enlist draws a whole number between minDoriki and maxDoriki, and
     * subclasses may override those methods instead of these constants.
     */
    public static final int MIN_DORIKI = 1500;
    public static final int MAX_DORIKI = 2500;
    /**
     * Kenbunshoku experience bounds. Enlist moves from the minimum toward the maximum by a random
     * fraction of the gap.
     */
    public static final float MIN_KENBUNSHOKU = 30F;
    public static final float MAX_KENBUNSHOKU = 40F;
    /**
     * Number of skins. Stored variants are reduced modulo this, so any int maps into 0 to 7.
     */
    public static final int VARIANTS = 8;

    /**
     * Synced variant index, so clients show the same skin the server rolled.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(WhiteBeretGuardEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Stays false until enlist has finished once. It is saved so a reload does not roll the stats
     * again.
     */
    private boolean enlisted;

    /**
     * Registry ids the guard treats as allies and never targets. Both guard types are listed, so
     * guards and captains never fight each other.
     */
    public static final Set<ResourceLocation> PROTECTED = Set.of(
        new ResourceLocation("mineminenomi", "skypiean_civilian"),
        new ResourceLocation("mineminenomi", "skypiean_trader"),
        new ResourceLocation("mineminenomi", "art_of_weather_trainer"),
        new ResourceLocation("inosky", "skypiean_villager"),
        new ResourceLocation("inosky", "skypiean_merchant"),
        new ResourceLocation("inosky", "weather_master"),
        new ResourceLocation("inosky", "white_beret_guard"),
        new ResourceLocation("inosky", "white_beret_captain"));

    public WhiteBeretGuardEntity(EntityType<? extends WhiteBeretGuardEntity> type, Level level) {
        super(type, level);
        // Only ground navigation gets this setting; any other navigation type is left as the
        // parent built it.
        if (this.m_21573_() instanceof GroundPathNavigation ground) {
            ground.m_26477_(true);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the base OPEntity attributes and overrides six values. Enlist later replaces
        // the first of these with a value scaled from doriki.
        return OPEntity.createAttributes()
            .m_22268_(Attributes.f_22276_, 20D)
            .m_22268_(Attributes.f_22281_, 5D)
            .m_22268_(Attributes.f_22284_, 8D)
            .m_22268_(Attributes.f_22278_, 0.3D)
            .m_22268_(Attributes.f_22279_, 0.3D)
            .m_22268_(Attributes.f_22277_, 24D);
    }

    /** Whether the entity is one of the skypieans (or guards) the guards protect. */
    public static boolean isProtected(Entity entity) {
        // Looks up the entity's type id in the Forge registry. A non-living entity is never
        // protected, even if its id is listed.
        return entity instanceof LivingEntity && PROTECTED.contains(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Priority 0 goals run alongside combat: the brawler passive bonuses are always active,
        // and future-sight haki is wrapped separately.
        this.f_21345_.m_25352_(0, new AlwaysActiveAbilityWrapperGoal(this, BrawlerPassiveBonusesAbility.INSTANCE.get()));
        this.f_21345_.m_25352_(0, new HakiAbilityWrapperGoal(this, KenbunshokuHakiFutureSightAbility.INSTANCE.get()));
        this.f_21345_.m_25352_(1, new ImprovedMeleeAttackGoal(this, 1.2D, true));
        this.f_21345_.m_25352_(2, new CloseMeleeAbilityWrapperGoal(this, ChargedPunchAbility.INSTANCE.get()));
        this.f_21345_.m_25352_(2, new DashAbilityWrapperGoal(this, TackleAbility.INSTANCE.get()));
        // Subclasses add their rank goals here, after the combat abilities and before the door,
        // wander and look goals, with whatever priorities they choose.
        this.registerRankGoals();
        this.f_21345_.m_25352_(3, new OpenDoorGoal(this, true));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Defend the skypieans against anyone who lifts a hand against them.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, WhiteBeretGuardEntity.class, SkypieanCivilianEntity.class, SkypieanTraderEntity.class).m_26044_(WhiteBeretGuardEntity.class));
        // Runs at a lower priority than retaliating against whoever hurt this guard or one of the
        // listed kinds.
        this.f_21346_.m_25352_(2, new DefendSkypieansGoal(this));
    }

    /**
     * Empty hook: the base guard adds no extra goals.
     */
    protected void registerRankGoals() {
    }

    protected int minDoriki() {
        return MIN_DORIKI;
    }

    protected int maxDoriki() {
        return MAX_DORIKI;
    }

    /**
     * With both bounds at zero, enlist always gives the base guard zero busoshoku experience.
     * Overrides may widen the range.
     */
    protected float minBusoshoku() {
        return 0F;
    }

    protected float maxBusoshoku() {
        return 0F;
    }

    protected float minKenbunshoku() {
        return MIN_KENBUNSHOKU;
    }

    protected float maxKenbunshoku() {
        return MAX_KENBUNSHOKU;
    }

    @Override
    public boolean m_7307_(Entity other) {
        // Protected entities count as allies, whatever the parent class decides.
        return isProtected(other) || super.m_7307_(other);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Rejects protected targets before the parent check, so no other rule can make a guard
        // attack a listed type.
        return !isProtected(target) && super.m_6779_(target);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Holds 0 until enlist or a load picks a real variant.
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    public int variant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // The parent runs first, so the faction, doriki, health and haki that enlist writes are
        // the last values set.
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        this.enlist();
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Fallback for guards created without going through the spawn override. It retries each
        // server tick until stats are available. The client side is skipped because the server
        // decides the stats and the variant.
        if (!this.enlisted && !this.m_9236_().f_46443_) {
            this.enlist();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("InoskyEnlisted", this.enlisted);
        tag.m_128405_("InoskyVariant", this.variant());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.enlisted = tag.m_128471_("InoskyEnlisted");
        // A saved variant is wrapped with floorMod, so -1 becomes 7 and 9 becomes 1. A tag without
        // the key gets a fresh random variant rather than 0.
        this.f_19804_.m_135381_(VARIANT, tag.m_128441_("InoskyVariant") ? Math.floorMod(tag.m_128451_("InoskyVariant"), VARIANTS) : this.f_19796_.m_188503_(VARIANTS));
    }

    private void enlist() {
        // No stats attached yet. Enlisted stays false, so the tick override tries again later.
        if (this.getEntityStats() == null) {
            return;
        }
        this.enlisted = true;

        this.getEntityStats().setFaction(ModFactions.CIVILIAN.get());

        // The +1 makes the range inclusive: with 1500 and 2500 the random int runs from 0 to 1000,
        // so doriki falls between 1500 and 2500.
        double doriki = this.minDoriki() + this.f_19796_.m_188503_(this.maxDoriki() - this.minDoriki() + 1);
        this.getEntityStats().setDoriki(doriki);

        // Health is max(20, doriki/40): 2000 doriki gives 50, and anything under 800 stays at 20.
        // The next line sets current health to the new maximum.
        this.m_21051_(Attributes.f_22276_).m_22100_(Math.max(20, doriki / 40));
        this.m_21153_(this.m_21233_());

        // Haki is optional. With no capability present, no experience is set and enlist still
        // completes.
        HakiCapability.get(this).ifPresent(haki -> {
            haki.setBusoshokuHakiExp(this.minBusoshoku() + this.f_19796_.m_188501_() * (this.maxBusoshoku() - this.minBusoshoku()));
            haki.setKenbunshokuHakiExp(this.minKenbunshoku() + this.f_19796_.m_188501_() * (this.maxKenbunshoku() - this.minKenbunshoku()));
        });

        // The variant is rolled on each enlist call. Since the enlisted flag is saved, this
        // normally happens once per guard.
        this.f_19804_.m_135381_(VARIANT, this.f_19796_.m_188503_(VARIANTS));
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

}
