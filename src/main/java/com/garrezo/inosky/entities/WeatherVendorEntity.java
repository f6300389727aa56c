/*
 * A scientist vendor with a small home radius whose sale cooldown is kept as a synced game time,
 * READY_AT. WeatherService.sell checks ready before charging and calls sold afterwards, which
 * pushes READY_AT one COOLDOWN past the sale. restLeft reports the remaining wait. Main-hand
 * interaction opens the purchase screen on the client only, and READY_AT is kept in the entity's
 * saved tag.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.client.WeatherServiceScreen;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * A Weatheria scientist who sells weather from a small booth and rests for a while after each
 * sale.
 */
public class WeatherVendorEntity extends WeatheriaScientistEntity {

	/** How far the vendor strays from its home. */
	public static final int BOOTH_RADIUS = 2;

	/**
	 * Game time at which this vendor can sell again; saved with the entity.
	 */
	private static final EntityDataAccessor<Long> READY_AT = SynchedEntityData.m_135353_(
			WeatherVendorEntity.class, EntityDataSerializers.f_244073_);

	public WeatherVendorEntity(EntityType<? extends WeatherVendorEntity> type, Level level) {
		super(type, level);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Starting at zero means a new vendor is ready at any non-negative game time.
		this.f_19804_.m_135372_(READY_AT, 0L);
	}

	@Override
	protected int homeRadius() {
		return BOOTH_RADIUS;
	}

	public boolean ready(long now) {
		return now >= this.f_19804_.m_135370_(READY_AT);
	}

	public long restLeft(long now) {
		// With READY_AT at 30000 and now at 24000 this gives 6000; once that time has passed it
		// gives 0 instead of a negative value.
		return Math.max(0L, this.f_19804_.m_135370_(READY_AT) - now);
	}

	void sold(long now) {
		// A sale at time 6000 makes the vendor ready again at 30000.
		this.f_19804_.m_135381_(READY_AT, now + WeatherService.COOLDOWN);
	}

	@Override
	protected InteractionResult m_6071_(Player player, InteractionHand hand) {
		if (!this.m_6084_() || hand != InteractionHand.MAIN_HAND) {
			return InteractionResult.PASS;
		}
		if (this.m_9236_().f_46443_) {
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WeatherServiceScreen.open(this));
		}
		// The kind of result follows the side this runs on; the server opens nothing.
		return InteractionResult.m_19078_(this.m_9236_().f_46443_);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128356_("InoskyWeatherReadyAt", this.f_19804_.m_135370_(READY_AT));
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.f_19804_.m_135381_(READY_AT, tag.m_128454_("InoskyWeatherReadyAt"));
	}
}
