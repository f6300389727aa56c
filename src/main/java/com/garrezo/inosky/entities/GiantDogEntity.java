/*
 * A rideable, saddleable companion that keeps a synced SADDLED flag, eats the items in MEAT and
 * lets its owning player mount it. m_6071_ handles the owner's clicks: it saddles the entity when
 * the owner holds the saddling item, or seats the owner when it is already saddled. m_6688_ then
 * returns that owner as the rider, and the riding overrides reshape input, turn the body to the
 * rider and add a leap. The flag is registered in m_8097_, saved and loaded under the "Saddled"
 * key, and drops the saddling item in m_5907_.
 */
package com.garrezo.inosky.entities;

import com.garrezo.inosky.mixins.LivingEntityAccessor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PlayerRideable;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class GiantDogEntity extends SkyCompanionEntity implements Saddleable, PlayerRideable {
	/**
	 * Synced boolean behind m_6254_; it starts false in m_8097_ and is set true only by m_5853_ or
	 * by loading.
	 */
	private static final EntityDataAccessor<Boolean> SADDLED = SynchedEntityData.m_135353_(GiantDogEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * Vertical velocity set on a ridden jump; the current horizontal motion is kept.
	 */
	private static final double LEAP = 0.75;
	/**
	 * Returned by food(); holding any of these items also blocks mounting in m_6071_.
	 */
	private static final Ingredient MEAT = Ingredient.m_43929_(Items.f_42579_, Items.f_42485_, Items.f_42658_);
	private static final String[] VARIANTS = { "cream", "russet", "silver", "chocolate", "charcoal" };

	public GiantDogEntity(EntityType<? extends GiantDogEntity> type, Level level) {
		super(type, level);
		m_274367_(1.5F);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_()
				.m_22268_(Attributes.f_22276_, 80.0D)
				.m_22268_(Attributes.f_22279_, 0.3D)
				.m_22268_(Attributes.f_22281_, 8.0D)
				.m_22268_(Attributes.f_22278_, 0.8D)
				.m_22268_(Attributes.f_22277_, 24.0D);
	}

	@Override
	protected void m_8099_() {
		// Lower numbers take precedence when goals conflict, so sitting overrides the melee attack
		// and the attack overrides following the owner.
		f_21345_.m_25352_(0, new FloatGoal(this));
		f_21345_.m_25352_(1, new SitWhenOrderedToGoal(this));
		f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2D, true));
		f_21345_.m_25352_(3, new FollowOwnerGoal(this, 1.0D, 12.0F, 4.0F, false));
		f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.8D));
		f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 10.0F));
		f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
		// Target goals: defend the owner first, then join the owner's attacks, then strike back at
		// whatever hurt this entity.
		f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this));
		f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this));
		f_21346_.m_25352_(3, new HurtByTargetGoal(this).m_26044_());
	}

	// Never attacks creepers, ghasts, the owner's own pets, players the owner may not harm, or tamed horses.
	@Override
	public boolean m_7757_(LivingEntity target, LivingEntity owner) {
		if (target instanceof Creeper || target instanceof Ghast)
			return false;
		// Only pets of this same owner are spared; tamed animals with another owner can still be
		// targeted.
		if (target instanceof TamableAnimal tamed && tamed.m_21824_() && tamed.m_269323_() == owner)
			return false;
		if (target instanceof Player player && owner instanceof Player ownerPlayer && !ownerPlayer.m_7099_(player))
			return false;
		return !(target instanceof AbstractHorse horse) || !horse.m_30614_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		f_19804_.m_135372_(SADDLED, false);
	}

	@Override
	public InteractionResult m_6071_(Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// On the client, both branches below only return a result, so saddling and mounting change
		// state on the server alone.
		boolean client = m_9236_().f_46443_;
		if (m_21824_() && ownedBy(player)) {
			// Saddling needs m_6741_ (alive, not m_6162_, tamed) and no saddle yet; the held stack
			// shrinks by one unless the player's f_35937_ flag is set.
			if (stack.m_150930_(Items.f_42450_) && m_6741_() && !m_6254_()) {
				if (!client) {
					m_5853_(SoundSource.NEUTRAL);
					if (!player.m_150110_().f_35937_)
						stack.m_41774_(1);
				}

				return InteractionResult.m_19078_(client);
			}

			// Sneaking or holding food skips mounting, so those clicks go on to super.m_6071_.
			if (m_6254_() && !player.m_36341_() && !food().test(stack)) {
				if (!client) {
					// Both flags and the current target are cleared before the owner is seated.
					m_21839_(false);
					m_21837_(false);
					m_6710_(null);
					player.m_20329_(this);
				}

				return InteractionResult.m_19078_(client);
			}
		}

		return super.m_6071_(player, hand);
	}

	public boolean m_6741_() {
		return m_6084_() && !m_6162_() && m_21824_();
	}

	/**
	 * A null source sets the flag without playing a sound.
	 */
	public void m_5853_(@Nullable SoundSource source) {
		f_19804_.m_135381_(SADDLED, true);
		if (source != null)
			m_9236_().m_6269_(null, this, SoundEvents.f_12034_, source, 0.5F, 1.0F);
	}

	public boolean m_6254_() {
		return f_19804_.m_135370_(SADDLED);
	}

	@Override
	protected void m_5907_() {
		super.m_5907_();
		if (m_6254_())
			m_19998_(Items.f_42450_);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128379_("Saddled", m_6254_());
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		f_19804_.m_135381_(SADDLED, tag.m_128471_("Saddled"));
	}

	@Nullable
	public LivingEntity m_6688_() {
		// Only a saddled entity whose first passenger is its owner has a controlling rider; any
		// other passenger gives null.
		if (m_6254_() && m_146895_() instanceof Player player && ownedBy(player))
			return player;
		return null;
	}

	// Backwards movement is slowed, strafing is halved.
	@Override
	protected Vec3 m_274312_(Player player, Vec3 travel) {
		// Forward input 1.0 passes unchanged, but -1.0 becomes -0.35; sideways input 1.0 becomes
		// 0.5 and vertical input is always zero.
		float forward = player.f_20902_ <= 0.0F ? player.f_20902_ * 0.35F : player.f_20902_;
		return new Vec3(player.f_20900_ * 0.5F, 0.0D, forward);
	}

	@Override
	protected void m_274498_(Player player, Vec3 input) {
		super.m_274498_(player, input);
		// Yaw copies the rider and pitch is half the rider's; the three yaw fields are set to the
		// same value so body and head face where the rider faces.
		m_19915_(player.m_146908_(), player.m_146909_() * 0.5F);
		f_19859_ = m_146908_();
		f_20883_ = m_146908_();
		f_20885_ = m_146908_();
		// The leap fires only while on the ground, so holding jump in the air adds nothing.
		if (m_20096_() && ((LivingEntityAccessor) player).inosky$isJumping()) {
			Vec3 motion = m_20184_();
			m_20334_(motion.f_82479_, LEAP, motion.f_82481_);
			f_19812_ = true;
		}
	}

	@Override
	protected float m_245547_(Player player) {
		// Ridden speed is the movement attribute itself, 0.3 unless something modifies it.
		return (float)m_21133_(Attributes.f_22279_);
	}

	@Override
	public double m_6048_() {
		return 2.45D;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// While carrying a passenger, the server drops any path and target every tick so the goals
		// don't steer against the rider.
		if (m_20160_() && !m_9236_().f_46443_) {
			f_21344_.m_26573_();
			m_6710_(null);
		}

	}

	// Ignores the first 7 blocks of a fall and halves the remaining damage.
	@Override
	protected int m_5639_(float distance, float multiplier) {
		// A 10-block fall with multiplier 1.0 reaches super as 3 blocks at 0.5.
		return super.m_5639_(distance - 7.0F, multiplier * 0.5F);
	}

	@Override
	protected Ingredient food() {
		return MEAT;
	}

	@Override
	protected int tameChance() {
		return 4;
	}

	@Override
	public String[] variants() {
		return VARIANTS;
	}

	protected SoundEvent m_7515_() {
		// The first sound plays while m_5448_ is non-null, the second otherwise.
		return this.m_5448_() != null ? SoundEvents.f_12619_ : SoundEvents.f_12617_;
	}

	protected SoundEvent m_7975_(DamageSource source) {
		return SoundEvents.f_12621_;
	}

	protected SoundEvent m_5592_() {
		return SoundEvents.f_12618_;
	}

	@Override
	public float m_6100_() {
		// Scales the inherited value, e.g. 1.0 becomes 0.55.
		return super.m_6100_() * 0.55F;
	}
}
