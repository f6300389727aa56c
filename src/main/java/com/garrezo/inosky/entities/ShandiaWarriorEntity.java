/*
 * Defines a warrior mob that is set up on spawn, or on its first server tick if its stats were not
 * ready then. Setup assigns a faction, a random doriki, a scaled attribute, haki values, a
 * weighted weapon set and one of six looks. The weapon set is never stored; arms() reads it back
 * from the held items, and wields(), the attack goals and fight() all key off that reading.
 * Players who damage it are kept by UUID in a set that the player-targeting goal checks and that
 * is saved with the entity. On each server tick fight() advances the rifle-aim and shield-guard
 * counters.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.events.GoldenBell;
import com.garrezo.inosky.init.SkyWeapons;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedMeleeAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedRangedAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;
import xyz.pixelatedw.mineminenomi.init.ModFactions;
import xyz.pixelatedw.mineminenomi.init.ModWeapons;

/**
 * The Shandia warrior. Each warrior is armed on spawn with a weighted random weapon set,
 * holds a grudge against players who hurt it, and never despawns.
 */
public class ShandiaWarriorEntity extends OPEntity implements RangedAttackMob {

    // Game time until which the Eisen Wall stays up.
    private long wallUntil;

    // Rifle aim: ticks left before the shot, and who it is aimed at.
    private int aimLeft;
    /**
     * Read only while aimLeft is above zero; m_6504_ sets both together.
     */
    @Nullable
    private LivingEntity aimAt;

    // Shield guard: ticks left holding the guard, and ticks to wait before raising it again.
    private int guardLeft;
    /**
     * Starts at 0, so the first tick with a near target raises the guard at once: --0 gives -1,
     * which is at most 0.
     */
    private int guardRest;

    /**
     * Inclusive bounds: enlist draws min plus nextInt(max - min + 1), giving 2500 to 3500.
     */
    public static final int MIN_DORIKI = 2500;
    public static final int MAX_DORIKI = 3500;
    /**
     * Number of looks; enlist draws 0 to 5, and load wraps stored values into that range.
     */
    public static final int VARIANTS = 6;

    // Weapon sets a warrior can be armed with, with their draw weights.
    public enum Arms {
        /**
         * Weights sum to 10, so drawArms gives SPEAR 30%, BOW and PISTOLS 20% each, and RIFLE,
         * SHIELD and BAZOOKA 10% each.
         */
        SPEAR(3), BOW(2), PISTOLS(2), RIFLE(1), SHIELD(1), BAZOOKA(1);

        public final int weight;

        Arms(int weight) {
            this.weight = weight;
        }

        /**
         * SHIELD and BAZOOKA count as melee here, so they fall under the non-ranged ArmedGoal
         * predicate.
         */
        public boolean ranged() {
            return this == BOW || this == PISTOLS || this == RIFLE;
        }
    }
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(ShandiaWarriorEntity.class, EntityDataSerializers.f_135028_);

    // Set once faction, doriki, haki and weapons have been assigned.
    private boolean enlisted;
    /**
     * UUIDs of players who hurt this warrior; swearVengeance only adds to it, and load replaces
     * the whole set.
     */
    private final Set<UUID> enemies = new HashSet<>();

    public ShandiaWarriorEntity(EntityType<? extends ShandiaWarriorEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registered with 0 so variant() has a value before enlist or load sets one.
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    public int variant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22278_, 0.30D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    /**
     * Lower priority numbers are preferred, so skill goals outrank positioning, weapons, wandering
     * and looking.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.registerRankGoals();
        // Every skill except REJECT gets its own goal, ahead of the weapon goals.
        for (ShandiaSkills.Skill skill : ShandiaSkills.Skill.values()) {
            if (skill != ShandiaSkills.Skill.REJECT) {
                this.f_21345_.m_25352_(1, new ShandiaSkills.SkillGoal(this, skill));
            }
        }
        // Takes MOVE and LOOK, and starts only for shield carriers whose target is at least 4
        // blocks away with a ranged ally nearby.
        this.f_21345_.m_25352_(2, new ShieldBearerGoal(this));
        // Four weapon goals share priority 3, each paired with a predicate over arms(), so which
        // one applies follows the held items.
        this.f_21345_.m_25352_(3, new ArmedGoal(this, arm -> !arm.ranged(), new ImprovedMeleeAttackGoal(this, 1.2D, true)));
        this.f_21345_.m_25352_(3, new ArmedGoal(this, arm -> arm == Arms.BOW, new ImprovedRangedAttackGoal(this, 1.0D, 30, 40, 16.0F)));
        this.f_21345_.m_25352_(3, new ArmedGoal(this, arm -> arm == Arms.PISTOLS, new ImprovedRangedAttackGoal(this, 1.1D, 25, 35, 10.0F)));
        this.f_21345_.m_25352_(3, new ArmedGoal(this, arm -> arm == Arms.RIFLE, new ImprovedRangedAttackGoal(this, 1.0D, 70, 90, 24.0F)));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, ShandiaWarriorEntity.class).m_26044_(ShandiaWarriorEntity.class));
        // Same test as isEnemy, so a player who never hurt this warrior, or one at peace, is not
        // picked by this goal.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, player -> this.enemies.contains(player.m_20148_()) && !GoldenBell.atPeace((Player) player, this)));
    }

    // Hook for subclasses to add their own goals.
    protected void registerRankGoals() {
    }

    public Arms arms() {
        // Checks run in order on the main hand, then the off hand; a spear plus shield fails every
        // main-hand check and reads as SHIELD, and anything else, even empty hands, reads as
        // SPEAR.
        ItemStack main = this.m_21205_();
        if (main.m_150930_(SkyWeapons.BURN_BAZOOKA.get())) return Arms.BAZOOKA;
        if (main.m_150930_(SkyWeapons.SHANDIA_BOW.get())) return Arms.BOW;
        if (main.m_150930_(ModWeapons.SENRIKU.get())) return Arms.RIFLE;
        if (main.m_150930_(ModWeapons.FLINTLOCK.get())) return Arms.PISTOLS;
        if (this.m_21206_().m_150930_(SkyWeapons.SHANDIA_SHIELD.get())) return Arms.SHIELD;
        return Arms.SPEAR;
    }

    // Whether the current weapon set allows the given skill.
    public boolean wields(ShandiaSkills.Skill skill) {
        // arms() is re-read for each case; skills not named here are allowed with any set.
        return switch (skill) {
            case BURN_BAZOOKA -> this.arms() == Arms.BAZOOKA;
            case IMPACT -> this.arms() == Arms.SPEAR || this.arms() == Arms.SHIELD;
            case FLAME_ARROW, VOLLEY -> this.arms() == Arms.BOW;
            case IMPACT_BULLET, SIDESTEP -> this.arms() == Arms.PISTOLS;
            case RECOIL -> this.arms() == Arms.RIFLE;
            case SHIELD_BASH, EISEN_WALL -> this.arms() == Arms.SHIELD;
            default -> true;
        };
    }

    // Bows and pistols fire at once; the rifle starts aiming and fires later from fight().
    public void m_6504_(LivingEntity target, float pull) {
        // Shots are only spawned on the server side.
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        switch (this.arms()) {
            case BOW -> ShandiaSkills.arrow(level, this, target, 0.0D);
            case PISTOLS -> ShandiaSkills.burst(level, this, target);
            case RIFLE -> {
                // A new shot request while still aiming is ignored, so the countdown is not
                // restarted or retargeted.
                if (this.aimLeft <= 0) {
                    this.aimLeft = ShandiaSkills.AIM_TICKS;
                    this.aimAt = target;
                }
            }
            // Melee, shield and bazooka sets fire nothing from here.
            default -> {
            }
        }
    }

    public boolean aiming() {
        return this.aimLeft > 0;
    }

    public void raiseWall(int ticks) {
        // Stores absolute game time: raiseWall(40) at time 1000 sets 1040, and walled() stays true
        // from 1000 through 1039.
        this.wallUntil = this.m_9236_().m_46467_() + ticks;
    }

    public boolean walled() {
        return this.m_9236_().m_46467_() < this.wallUntil;
    }

    /**
     * Called once per server tick from m_8119_.
     */
    private void fight() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        LivingEntity target = this.m_5448_();

        // Rifle aim: keep looking at the target and shoot when the countdown ends, if it is still in sight.
        if (this.aimLeft > 0) {
            // The countdown only advances while the aimed entity is non-null and alive.
            if (this.aimAt != null && this.aimAt.m_6084_()) {
                this.m_21563_().m_24960_(this.aimAt, 30.0F, 30.0F);
                // Pre-decrement means aim receives the remaining count and the last call gets 0,
                // so the shot comes AIM_TICKS ticks after aiming starts.
                ShandiaSkills.aim(level, this, --this.aimLeft);
                // If the target is out of sight when the count hits 0 the shot is dropped, not
                // retried.
                if (this.aimLeft == 0 && this.m_21574_().m_148306_(this.aimAt)) {
                    ShandiaSkills.preciseShot(level, this, this.aimAt);
                }
            } else {
                // A missing or dead aim target cancels the aim at once.
                this.aimLeft = 0;
            }
        }

        // Shield guard: raise the shield while a target is near, lower it after 50 ticks and rest for 15.
        if (this.arms() == Arms.SHIELD) {
            // Within 10 blocks counts as near.
            boolean near = target != null && target.m_6084_() && this.m_20270_(target) < 10.0D;
            if (this.m_6117_()) {
                // Short-circuit: guardLeft only counts down while near, and losing the target
                // lowers the guard immediately.
                if (!near || --this.guardLeft <= 0) {
                    this.m_5810_();
                    this.guardRest = 15;
                }
            } else if (near && --this.guardRest <= 0) {
                this.m_6672_(InteractionHand.OFF_HAND);
                this.guardLeft = 50;
            }
        }
    }

    // Marks the player as an enemy and targets them, unless they are in creative, spectating or at peace.
    public void swearVengeance(Player player) {
        if (player.m_7500_() || player.m_5833_() || GoldenBell.atPeace(player, this)) {
            return;
        }
        this.enemies.add(player.m_20148_());
        // Sets the target directly so the warrior reacts without waiting for the targeting goal.
        this.m_6710_(player);
    }

    public boolean isEnemy(Player player) {
        return this.enemies.contains(player.m_20148_()) && !GoldenBell.atPeace(player, this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only player-caused damage on the server records a grudge, and it is recorded before
        // super runs, whatever super then returns.
        if (source.m_7639_() instanceof Player player && !this.m_9236_().f_46443_) {
            this.swearVengeance(player);
        }
        return super.m_6469_(source, amount);
    }

    // Shandia warriors are allied with each other.
    public boolean m_7307_(Entity other) {
        return other instanceof ShandiaWarriorEntity || super.m_7307_(other);
    }

    // Nor can they target one another.
    public boolean m_6779_(LivingEntity target) {
        return !(target instanceof ShandiaWarriorEntity) && super.m_6779_(target);
    }

    /**
     * Subclasses can override these bounds; enlist reads them each time it runs.
     */
    protected int minDoriki() {
        return MIN_DORIKI;
    }

    protected int maxDoriki() {
        return MAX_DORIKI;
    }

    // No busoshoku haki by default.
    protected float minBusoshoku() {
        return 0.0F;
    }

    protected float maxBusoshoku() {
        return 0.0F;
    }

    /**
     * Walks the cumulative weights: roll 4 gives 4 - 3 = 1, then 1 - 2 = -1, so BOW; rolls 0-2
     * SPEAR, 3-4 BOW, 5-6 PISTOLS, 7 RIFLE, 8 SHIELD, 9 BAZOOKA. The final return is not reached
     * while every weight is positive.
     */
    public Arms drawArms() {
        int total = 0;
        for (Arms arms : Arms.values()) {
            total += arms.weight;
        }
        int roll = this.f_19796_.m_188503_(total);
        for (Arms arms : Arms.values()) {
            roll -= arms.weight;
            if (roll < 0) {
                return arms;
            }
        }
        return Arms.SPEAR;
    }

    public void equip(Arms arms) {
        // SHIELD falls to the default spear, so SHIELD and SPEAR differ only by the off hand.
        ItemStack mainHand = switch (arms) {
            case BOW -> new ItemStack(SkyWeapons.SHANDIA_BOW.get());
            case PISTOLS -> new ItemStack(ModWeapons.FLINTLOCK.get());
            case RIFLE -> new ItemStack(ModWeapons.SENRIKU.get());
            case BAZOOKA -> new ItemStack(SkyWeapons.BURN_BAZOOKA.get());
            default -> new ItemStack(SkyWeapons.SHANDIA_SPEAR.get());
        };
        ItemStack offHand = switch (arms) {
            // Pistol wielders carry a second flintlock in the off hand.
            case PISTOLS -> new ItemStack(ModWeapons.FLINTLOCK.get());
            case SHIELD -> new ItemStack(SkyWeapons.SHANDIA_SHIELD.get());
            // The empty stack clears the off hand, so re-equipping from SHIELD to BOW drops the
            // shield.
            default -> ItemStack.f_41583_;
        };
        this.m_21008_(InteractionHand.MAIN_HAND, mainHand);
        this.m_21008_(InteractionHand.OFF_HAND, offHand);
    }

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Runs super's setup first, then enlist overwrites stats and equipment.
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        this.enlist();
        return result;
    }

    public void m_8119_() {
        super.m_8119_();
        // Covers warriors that never went through m_6518_ or whose stats were missing then;
        // enlisted stops it repeating.
        if (!this.enlisted && !this.m_9236_().f_46443_) {
            this.enlist();
        }
        if (!this.m_9236_().f_46443_) {
            this.fight();
        }
    }

    private void enlist() {
        // Returns without setting enlisted, so the next server tick tries again.
        if (this.getEntityStats() == null) {
            return;
        }
        this.enlisted = true;
        this.getEntityStats().setFaction(ModFactions.CIVILIAN.get());
        double doriki = this.minDoriki() + this.f_19796_.m_188503_(this.maxDoriki() - this.minDoriki() + 1);
        this.getEntityStats().setDoriki(doriki);
        // Raises the attribute that createAttributes sets to 20: doriki 2500 gives 62.5, 3500
        // gives 87.5, and the floor of 20 only applies below doriki 800.
        this.m_21051_(Attributes.f_22276_).m_22100_(Math.max(20.0D, doriki / 40.0D));
        this.m_21153_(this.m_21233_());
        HakiCapability.get(this).ifPresent(haki -> {
            // min + random float in [0, 1) * (max - min); with both bounds 0 this is always 0.
            haki.setBusoshokuHakiExp(this.minBusoshoku() + this.f_19796_.m_188501_() * (this.maxBusoshoku() - this.minBusoshoku()));
            haki.setKenbunshokuHakiExp(0.0F);
        });
        this.equip(this.drawArms());
        this.f_19804_.m_135381_(VARIANT, this.f_19796_.m_188503_(VARIANTS));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        this.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
    }

    /**
     * Key names must match m_7378_, which reads the same three keys.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("InoskyEnlisted", this.enlisted);
        tag.m_128405_("InoskyVariant", this.variant());
        ListTag list = new ListTag();
        for (UUID enemy : this.enemies) {
            list.add(NbtUtils.m_129226_(enemy));
        }
        tag.m_128365_("InoskyEnemies", list);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A restored true keeps the tick from re-rolling stats and weapons; a missing key reads as
        // false, so such a warrior enlists again.
        this.enlisted = tag.m_128471_("InoskyEnlisted");
        // floorMod keeps the result in 0 to 5: a stored 7 becomes 1 and -1 becomes 5.
        this.f_19804_.m_135381_(VARIANT, Math.floorMod(tag.m_128451_("InoskyVariant"), VARIANTS));
        // Cleared first so the set matches the save and does not merge with earlier entries.
        this.enemies.clear();
        // 11 is the int array tag type that UUIDs are stored as.
        for (Tag enemy : tag.m_128437_("InoskyEnemies", 11)) {
            this.enemies.add(NbtUtils.m_129233_(enemy));
        }
    }

    // Warriors never despawn.
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
}
