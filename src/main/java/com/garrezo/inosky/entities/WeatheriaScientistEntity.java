package com.garrezo.inosky.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.SkypieanCivilianEntity;
import xyz.pixelatedw.mineminenomi.init.ModRaces;

/**
 * A human resident of Weatheria: a Skypiean civilian with a random jacket variant who panics
 * when hurt and stays near its home.
 */
public class WeatheriaScientistEntity extends SkypieanCivilianEntity {

	/** Number of jacket variants. */
	public static final int VARIANTS = 12;

	/** Blocks a resident may stray from its home. */
	public static final int HOME_RADIUS = 10;

	/**
	 * Synced to clients so the renderer can pick the jacket.
	 */
	private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(
			WeatheriaScientistEntity.class, EntityDataSerializers.f_135028_);

	/** True once a variant has been drawn or loaded. */
	private boolean drawn;

	public WeatheriaScientistEntity(EntityType<? extends WeatheriaScientistEntity> type, Level level) {
		super(type, level);
	}

	@Override
	public void m_8099_() {
		super.m_8099_();
		// Every resident is set to human, whatever race the parent assigned.
		EntityStatsCapability.get(this).ifPresent(props -> props.setRace(ModRaces.HUMAN.get()));
		// Priority 1 places panic ahead of lower-priority goals when the resident is hurt.
		this.f_21345_.m_25352_(1, new PanicGoal(this, 1.25D));
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(VARIANT, 0);
	}

	/**
	 * Whether this resident is currently panicking.
	 */
	public boolean fleeing() {
		// True only while a PanicGoal is running, not merely because one is registered.
		return this.f_21345_.m_25386_().anyMatch(goal -> goal.m_26015_() instanceof PanicGoal);
	}

	public int variant() {
		return this.f_19804_.m_135370_(VARIANT);
	}

	@Nullable
	@Override
	public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
			@Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
		// The variant is drawn after the parent's spawn setup; drawn then blocks a second draw on
		// the first tick.
		SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
		this.draw();
		return result;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (!this.m_9236_().f_46443_) {
			// Residents that never went through spawn finalization draw their variant here.
			if (!this.drawn) {
				// Entities summoned without finalization, or loaded with no saved variant, get one
				// on their first server tick.
				this.draw();
			}
			SkyHome.settle(this, this.homeRadius());
		}
	}

	/** How far this resident strays from its home. */
	protected int homeRadius() {
		return HOME_RADIUS;
	}

	/** Picks a random jacket variant. */
	private void draw() {
		this.drawn = true;
		// Gives a value in 0 to VARIANTS-1.
		this.f_19804_.m_135381_(VARIANT, this.f_19796_.m_188503_(VARIANTS));
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("InoskyVariant", this.variant());
		SkyHome.save(this, tag);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		if (tag.m_128441_("InoskyVariant")) {
			this.drawn = true;
			// floorMod maps out-of-range saved values back into range, e.g. 13 becomes 1 and -1
			// becomes 11.
			this.f_19804_.m_135381_(VARIANT, Math.floorMod(tag.m_128451_("InoskyVariant"), VARIANTS));
		}
		// Uses the overridable radius so subclasses such as the vendor restore their own smaller
		// range.
		SkyHome.load(this, tag, this.homeRadius());
	}

	/** Uses the Skypiean civilian loot table. */
	@Override
	protected ResourceLocation m_7582_() {
		return new ResourceLocation("mineminenomi", "entities/skypiean_civilian");
	}
}
