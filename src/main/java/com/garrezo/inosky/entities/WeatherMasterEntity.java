/*
 * An Art of Weather trainer with an empty head slot. On the server side of each update it calls
 * SkyHome.settle with HOME_RADIUS to stay near its home, and it saves and loads that home through
 * SkyHome alongside the trainer's own data.
 */
package com.garrezo.inosky.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.ArtOfWeatherTrainerEntity;

/**
 * Art of Weather trainer that stays close to its home.
 */
public class WeatherMasterEntity extends ArtOfWeatherTrainerEntity {

	public static final int HOME_RADIUS = 6;

	public WeatherMasterEntity(EntityType<? extends WeatherMasterEntity> type, Level level) {
		super(type, level);
	}

	@Override
	public void m_8099_() {
		// Clearing the head runs after super, so anything the trainer setup placed there is
		// removed.
		super.m_8099_();
		// Nothing on the head.
		this.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
	}
	@Override
	public void m_8119_() {
		super.m_8119_();
		if (!this.m_9236_().f_46443_) {
			SkyHome.settle(this, HOME_RADIUS);
		}
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		SkyHome.save(this, tag);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		SkyHome.load(this, tag, HOME_RADIUS);
	}
}
