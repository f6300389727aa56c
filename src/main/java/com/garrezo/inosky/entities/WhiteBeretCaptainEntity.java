/*
 * A higher White Beret rank built on the guard. It supplies its own attribute set and adds
 * Busoshoku Haki and Punch Rush goals in the rank hook. It narrows the doriki and haki stat ranges
 * through the min and max overrides, each of which returns one of the constants.
 */
package com.garrezo.inosky.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.abilities.brawler.PunchRushAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiHardeningAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiImbuingAbility;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities.CloseMeleeAbilityWrapperGoal;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities.HakiAbilityWrapperGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;

/**
 * Captain-rank White Beret: stronger stats than a guard, with Busoshoku Haki and Punch Rush.
 */
public class WhiteBeretCaptainEntity extends WhiteBeretGuardEntity {

	/**
	 * Doriki is bounded to 3000 through 4000 for this rank.
	 */
	public static final int MIN_DORIKI = 3000;
	public static final int MAX_DORIKI = 4000;

	/**
	 * The haki bounds are floats, so 60 and 70 are widened from integer literals.
	 */
	public static final float MIN_BUSOSHOKU = 60;
	public static final float MAX_BUSOSHOKU = 70;

	public static final float MIN_KENBUNSHOKU = 60;
	public static final float MAX_KENBUNSHOKU = 70;

	public WhiteBeretCaptainEntity(EntityType<? extends WhiteBeretCaptainEntity> type, Level world) {
		super(type, world);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from OPEntity's base set, not the guard's, and sets six values on it. Because the
		// method is static, it hides rather than overrides any same-named method in a superclass.
		return OPEntity.createAttributes()
				.m_22268_(Attributes.f_22276_, 20)
				.m_22268_(Attributes.f_22281_, 7)
				.m_22268_(Attributes.f_22284_, 12)
				.m_22268_(Attributes.f_22278_, 0.6D)
				.m_22268_(Attributes.f_22279_, 0.3D)
				.m_22268_(Attributes.f_22277_, 28);
	}

	@Override
	protected void registerRankGoals() {
		// Both haki goals share priority 0, ahead of Punch Rush at 2, because lower numbers win in
		// the goal selector.
		this.f_21345_.m_25352_(0, new HakiAbilityWrapperGoal(this, BusoshokuHakiImbuingAbility.INSTANCE.get()));
		this.f_21345_.m_25352_(0, new HakiAbilityWrapperGoal(this, BusoshokuHakiHardeningAbility.INSTANCE.get()));
		this.f_21345_.m_25352_(2, new CloseMeleeAbilityWrapperGoal(this, PunchRushAbility.INSTANCE.get()));
	}

	@Override
	protected int minDoriki() {
		return MIN_DORIKI;
	}

	@Override
	protected int maxDoriki() {
		return MAX_DORIKI;
	}

	@Override
	protected float minBusoshoku() {
		return MIN_BUSOSHOKU;
	}

	@Override
	protected float maxBusoshoku() {
		return MAX_BUSOSHOKU;
	}

	@Override
	protected float minKenbunshoku() {
		return MIN_KENBUNSHOKU;
	}

	@Override
	protected float maxKenbunshoku() {
		return MAX_KENBUNSHOKU;
	}
}
