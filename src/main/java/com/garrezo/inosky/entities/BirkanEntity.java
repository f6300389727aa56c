/*
 * Defines Birka's civilian settlers: passive mobs that float, panic when hurt, stroll, open doors
 * and look at players. On spawn, or failing that on a later server tick, settle assigns the
 * civilian faction and rolls one of VARIANTS looks into synched entity data so clients can render
 * it. Each server tick also hands the entity to SkyHome with HOME_RADIUS. Save and load carry the
 * settled flag, the look and the SkyHome data, so a reloaded settler keeps its look.
 */
package com.garrezo.inosky.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;
import xyz.pixelatedw.mineminenomi.init.ModFactions;

/**
 * The settlers of Birka.
 *
 * Each one is given one of {@link #VARIANTS} looks at birth, which is carried
 * through save. Birkan do not fight: they panic when hurt and keep to their
 * home area.
 */
public class BirkanEntity extends OPEntity implements Birkan {
    public static final int VARIANTS = 6;

    /** Radius of the home area, in blocks. */
    public static final int HOME_RADIUS = 12;

    /**
     * Synched integer holding the look index, 0 to VARIANTS - 1; it is registered here and gets
     * its default of 0 in defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(BirkanEntity.class, EntityDataSerializers.f_135028_);

    /** Whether faction and look have been set yet. */
    private boolean settled;

    public BirkanEntity(EntityType<? extends BirkanEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22277_, 10D)
                .m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22276_, 20D)
                .m_22268_(Attributes.f_22284_, 0D);
    }

    /**
     * Lower numbers take precedence, so panic at priority 1 overrides the return and stroll goals.
     * Those two move at 0.8 speed and panic moves at 1.25.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.25D));
        this.f_21345_.m_25352_(2, new OpenDoorGoal(this, false));
        this.f_21345_.m_25352_(3, new MoveTowardsRestrictionGoal(this, 0.8D));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    public int variant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    /** Whether a panic goal is currently running. */
    public boolean fleeing() {
        // Scans the goal selector's running goals and checks the goal each one wraps.
        return this.f_21345_.m_25386_().anyMatch(goal -> goal.m_26015_() instanceof PanicGoal);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // settle runs after the parent has finished its spawn setup; if stats are still missing,
        // settled stays false and tick retries.
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        this.settle();
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Server side only; clients get the look through the synched data.
        if (!this.m_9236_().f_46443_) {
            if (!this.settled) {
                this.settle();
            }

            // Runs on every server tick, settled or not.
            SkyHome.settle(this, HOME_RADIUS);
        }
    }

    /**
     * Sets the civilian faction and picks a random look, once the entity
     * stats are available.
     */
    private void settle() {
        // Without stats nothing is set and settled stays false, so the next tick tries again.
        if (this.getEntityStats() == null) return;

        this.settled = true;
        this.getEntityStats().setFaction(ModFactions.CIVILIAN.get());

        // With VARIANTS at 6 this picks 0 to 5.
        this.f_19804_.m_135381_(VARIANT, this.f_19796_.m_188503_(VARIANTS));
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Immune to fall damage.
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("InoskySettled", this.settled);
        tag.m_128405_("InoskyVariant", this.variant());
        SkyHome.save(this, tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // An entity saved without the settled flag reads false here and settles again on its next
        // tick, which rolls a new look over the loaded one.
        this.settled = tag.m_128471_("InoskySettled");
        // floorMod folds any stored number into range: 7 becomes 1 and -1 becomes 5. A missing
        // value reads as 0.
        this.f_19804_.m_135381_(VARIANT, Math.floorMod(tag.m_128451_("InoskyVariant"), VARIANTS));
        SkyHome.load(this, tag, HOME_RADIUS);
    }

    @Override
    protected ResourceLocation m_7582_() {
        return new ResourceLocation("mineminenomi", "entities/skypiean_civilian");
    }
}
