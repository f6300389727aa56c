/*
 * Base for guards that hold a post, fight with the skills in DivineSkills and roll their doriki,
 * health and look once their entity stats exist. Each server tick retries enlisting until it
 * succeeds, fixes the post, drops a target that is out of reach or no longer attackable, then
 * moves any thrown blade and counts down any raised flash. Skill goals start the blade and the
 * flash through throwBlade and raiseFlash, and the tick carries them on. Enlisted flag, look, beat
 * and post are saved, so a reload keeps them instead of rolling them again.
 */
package com.garrezo.inosky.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.ImprovedMeleeAttackGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;
import xyz.pixelatedw.mineminenomi.init.ModFactions;

/**
 * Shared base for the dial warriors: guards a post, fights with the divine skills
 * routed through DivineSkills, and rolls its doriki and look when enlisted.
 */
public abstract class DialWarriorEntity extends OPEntity
{
    /**
     * Default radius kept around the post; natural and chunk-generation spawns use PATROL instead.
     */
    public static final int POST = 6;
    public static final int PATROL = 16;

    /**
     * Synced look index, 0 until enlist rolls it and clamped to the subclass's range on load.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(DialWarriorEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Set only by a successful enlist and saved, so doriki and look are rolled once.
     */
    private boolean enlisted;
    /**
     * Null until the first server tick stores the current block position here.
     */
    @Nullable private BlockPos post;
    private int beat = POST;

    // Only one blade is in flight at a time: throwing another replaces it.
    @Nullable private Vec3 bladeAt;
    /**
     * Unit direction of the blade's flight, set by throwBlade.
     */
    private Vec3 bladeWay = Vec3.f_82478_;
    /**
     * Ticks of flight left; once it reaches zero, bladeFlying turns false.
     */
    private int bladeLeft;

    // The flash is winding up while this counts down, and fires the moment it reaches zero.
    private int flashLeft;

    protected DialWarriorEntity(EntityType<? extends DialWarriorEntity> entityType, Level world)
    {
        super(entityType, world);
    }

    @Override
    protected void m_8097_()
    {
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    /** Which of the subclass's looks this dial warrior is wearing. */
    public int variant()
    {
        return this.f_19804_.m_135370_(VARIANT);
    }

    /** How many looks this kind comes in. */
    protected abstract int looks();

    public static AttributeSupplier.Builder createAttributes()
    {
        // The last value, 32, is the attribute lost() reads as its reach.
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22278_, 0.3)
                .m_22268_(Attributes.f_22279_, 0.31)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_()
    {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.registerFightGoals();
        this.f_21345_.m_25352_(4, new MoveTowardsRestrictionGoal(this, 0.8D));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.registerTargetGoals();
    }

    /** Who this dial warrior turns on; each kind sets its own. */
    protected abstract void registerTargetGoals();

    /** Every divine skill at the same priority, then plain melee. */
    protected void registerFightGoals()
    {
        for (DivineSkills.Skill skill : DivineSkills.Skill.values())
            this.f_21345_.m_25352_(1, new DivineSkills.SkillGoal(this, skill));
        this.f_21345_.m_25352_(3, new ImprovedMeleeAttackGoal(this, 1.2D, true));
    }

    public void throwBlade(Vec3 way)
    {
        // A direction of (0, 0, 2) becomes (0, 0, 1), so the blade starts 0.35 below the m_146892_
        // point and 0.6 forward.
        this.bladeWay = way.m_82541_();
        this.bladeAt = this.m_146892_().m_82520_(0, -0.35D, 0).m_82549_(this.bladeWay.m_82490_(0.6D));
        this.bladeLeft = DivineSkills.AXE_TICKS;
    }

    public boolean bladeFlying()
    {
        return this.bladeLeft > 0 && this.bladeAt != null;
    }

    private void flyBlade(ServerLevel level)
    {
        // A null from advance ends the flight at once; otherwise one tick is spent, and when the
        // count reaches zero the position is cleared too.
        Vec3 next = DivineSkills.advance(level, this, this.bladeAt, this.bladeWay);
        this.bladeLeft = next == null ? 0 : this.bladeLeft - 1;
        this.bladeAt = this.bladeLeft > 0 ? next : null;
    }

    /**
     * On the server, melee hits on living targets are done as a palm strike
     * instead of the usual attack.
     */
    @Override
    public boolean m_7327_(Entity target)
    {
        // Only a living target on the server is struck with the palm; every other case goes to the
        // parent attack.
        if (this.cutsWithThePalm() && target instanceof LivingEntity quarry && this.m_9236_() instanceof ServerLevel level)
        {
            boolean struck = DivineSkills.palm(level, this, quarry);
            if (struck)
                this.m_21335_(quarry);
            return struck;
        }
        return super.m_7327_(target);
    }

    /** Whether melee hits are done as a palm strike. */
    protected boolean cutsWithThePalm()
    {
        // Subclasses can return false to keep the parent melee attack.
        return true;
    }

    public void raiseFlash()
    {
        // Starting again while the windup is still counting resets the countdown.
        this.flashLeft = DivineSkills.FLASH_WINDUP;
    }

    public boolean flashRaised()
    {
        return this.flashLeft > 0;
    }

    private void holdFlash(ServerLevel level)
    {
        // A warrior that is no longer alive drops the windup without firing.
        if (!this.m_6084_())
        {
            this.flashLeft = 0;
            return;
        }
        // The decrement comes before the test: with a windup of 3, ticks one and two glint and
        // tick three flashes.
        if (--this.flashLeft == 0)
            DivineSkills.flash(level, this);
        else
            DivineSkills.glint(level, this);
    }

    /** Which side this dial warrior stands on in a fight. */
    public abstract boolean own(Entity entity);

    /** Whether this dial warrior holds back from the given mob. */
    public boolean spares(LivingEntity mob)
    {
        return this.own(mob);
    }

    @Override
    public boolean m_7307_(Entity other)
    {
        // Its own side counts as an ally even when the parent check says no.
        return this.own(other) || super.m_7307_(other);
    }

    @Override
    public boolean m_6779_(LivingEntity target)
    {
        // Never attacks its own side, whatever the parent check allows.
        return !this.own(target) && super.m_6779_(target);
    }

    /** Dial warriors take no fall damage. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source)
    {
        return false;
    }

    protected abstract int minDoriki();

    protected abstract int maxDoriki();

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData entityData, @Nullable CompoundTag dataTag)
    {
        SpawnGroupData result = super.m_6518_(world, difficulty, reason, entityData, dataTag);
        this.enlist();
        // These spawn kinds get the wider radius of 16 around their post instead of 6.
        if (reason == MobSpawnType.NATURAL || reason == MobSpawnType.CHUNK_GENERATION)
            this.beat = PATROL;
        return result;
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        // All logic below runs on the server only.
        if (!(this.m_9236_() instanceof ServerLevel level))
            return;
        if (!this.enlisted)
            this.enlist();
        this.keepPost();
        if (this.bladeFlying())
            this.flyBlade(level);
        if (this.flashRaised())
            this.holdFlash(level);
    }

    @Nullable public BlockPos post() { return this.post; }
    public int beat() { return this.beat; }

    private void keepPost()
    {
        if (this.post == null)
            this.post = this.m_20183_();

        LivingEntity quarry = this.m_5448_();
        if (quarry != null && this.lost(quarry))
        {
            this.m_6710_(null);
            quarry = null;
        }
        if (quarry != null)
            this.m_147271_();
        else if (!this.m_21536_())
            this.m_21446_(this.post, this.beat);
    }

    private boolean lost(LivingEntity quarry)
    {
        double reach = this.m_21133_(Attributes.f_22277_);
        // Compares squared distances: with reach 32 the limit is 1024, so a target at squared
        // distance 1100 is dropped.
        return quarry.m_9236_() != this.m_9236_() || !this.m_6779_(quarry) || this.m_20280_(quarry) > reach * reach;
    }

    private void enlist()
    {
        if (this.getEntityStats() == null)
            return;

        this.enlisted = true;
        this.getEntityStats().setFaction((Faction) ModFactions.CIVILIAN.get());

        // The bound is one past the spread, so both ends can come up: a minimum of 1000 and a
        // maximum of 3000 give 1000 + a roll from 0 to 2000.
        double doriki = this.minDoriki() + this.f_19796_.m_188503_(this.maxDoriki() - this.minDoriki() + 1);
        this.getEntityStats().setDoriki(doriki);
        // Health is doriki over 40 but never below 20: 3000 gives 75, 400 gives 20.
        this.m_21051_(Attributes.f_22276_).m_22100_(Math.max(20.0, doriki / 40.0));
        // Heals to the new maximum so the warrior doesn't start part-hurt.
        this.m_21153_(this.m_21233_());

        HakiCapability.get(this).ifPresent(haki ->
        {
            haki.setBusoshokuHakiExp(0.f);
            haki.setKenbunshokuHakiExp(0.f);
        });

        // looks() must be positive for this roll.
        this.f_19804_.m_135381_(VARIANT, this.f_19796_.m_188503_(this.looks()));
    }

    @Override
    public void m_7380_(CompoundTag tag)
    {
        super.m_7380_(tag);

        tag.m_128379_("InoskyEnlisted", this.enlisted);
        tag.m_128405_("InoskyVariant", this.variant());
        tag.m_128405_("InoskyBeat", this.beat);
        if (this.post != null)
            tag.m_128356_("InoskyPost", this.post.m_121878_());
    }

    @Override
    public void m_7378_(CompoundTag tag)
    {
        super.m_7378_(tag);

        this.enlisted = tag.m_128471_("InoskyEnlisted");
        // floorMod keeps the saved look within 0 to looks() - 1: a saved 5 with 3 looks gives 2.
        this.f_19804_.m_135381_(VARIANT, Math.floorMod(tag.m_128451_("InoskyVariant"), this.looks()));
        // A tag without a beat falls back to POST.
        this.beat = tag.m_128441_("InoskyBeat") ? tag.m_128451_("InoskyBeat") : POST;
        this.post = tag.m_128441_("InoskyPost") ? BlockPos.m_122022_(tag.m_128454_("InoskyPost")) : null;
    }

    public boolean m_6785_(double distance)
    {
        // Returns false for any distance.
        return false;
    }

}
