/*
 * Defines a tamable companion on SkyCompanionEntity with a cooked-meat food, three variant names
 * and a combat goal set. The f_21345_ goals cover floating, sitting, leaping, melee, following,
 * strolling and looking. The f_21346_ goals choose targets: owner-related retaliation first, then
 * whoever hurt it, and lastly any player, that last one only while m_21824_ is false. m_7757_
 * decides, for a target and an owner, which targets are refused.
 */
package com.garrezo.inosky.entities;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** Cloud Wolf — a tamable sky companion; wild ones hunt players, tamed ones defend their owner. */
public class CloudWolfEntity extends SkyCompanionEntity
{
    /**
     * These five items form the ingredient returned by food; unlike the fox, no goal here tempts
     * with it.
     */
    private static final Ingredient COOKED_MEAT = Ingredient.m_43929_(new ItemLike[] { Items.f_42580_, Items.f_42486_,
            Items.f_42659_, Items.f_42582_, Items.f_42698_ });

    private static final String[] VARIANTS = { "lilac", "storm", "snow" };

    public CloudWolfEntity(EntityType<? extends CloudWolfEntity> type, Level level)
    {
        super(type, level);
        this.m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    protected void m_8099_()
    {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SitWhenOrderedToGoal(this));
        this.f_21345_.m_25352_(2, new LeapAtTargetGoal(this, 0.4F));
        // LeapAtTargetGoal at 2 and MeleeAttackGoal at 3 act on whatever target the f_21346_ goals
        // below have set.
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.25D, true));
        this.f_21345_.m_25352_(4, new FollowOwnerGoal(this, 1.1D, 10.0F, 3.0F, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this));
        // m_26044_ is applied to the hurt-by goal, which ranks after both owner goals, so
        // owner-driven targets are preferred.
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this).m_26044_());
        // Both the start and the continue checks are overridden. Once m_21824_ turns true, a chase
        // already in progress stops too, not just the picking of new players.
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<Player>(this, Player.class, true)
        {
            @Override
            public boolean m_8036_()
            {
                return !CloudWolfEntity.this.m_21824_() && super.m_8036_();
            }

            @Override
            public boolean m_8045_()
            {
                return !CloudWolfEntity.this.m_21824_() && super.m_8045_();
            }
        });
    }

    public boolean isWild()
    {
        // The same negated m_21824_ test gates the player-hunting target goal.
        return !this.m_21824_();
    }

    @Override
    public boolean m_7757_(LivingEntity target, LivingEntity owner)
    {
        // Creepers and ghasts are refused whatever the owner is.
        if (target instanceof Creeper || target instanceof Ghast)
        {
            return false;
        }

        // Refuses tamables whose m_21824_ is true and whose m_269323_ is the very same object as
        // owner.
        if (target instanceof TamableAnimal tamed && tamed.m_21824_() && tamed.m_269323_() == owner)
        {
            return false;
        }

        // A player target is refused only when the owner is also a player and the owner's m_7099_
        // returns false for it.
        if (target instanceof Player player && owner instanceof Player ownerPlayer && !ownerPlayer.m_7099_(player))
        {
            return false;
        }

        // Horses for which m_30614_ is true are refused; anything else, including a player target
        // under a non-player owner, is accepted.
        if (target instanceof AbstractHorse horse && horse.m_30614_())
        {
            return false;
        }

        return true;
    }

    @Override
    protected Ingredient food()
    {
        return COOKED_MEAT;
    }

    @Override
    protected int tameChance()
    {
        return 3;
    }

    @Override
    public String[] variants()
    {
        return VARIANTS;
    }

    @Override
    protected SoundEvent m_7515_()
    {
        // Picks one of two ambient sounds on m_21824_, the same flag that separates wild wolves
        // from the rest.
        return this.m_21824_() ? SoundEvents.f_12617_ : SoundEvents.f_12619_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource)
    {
        return SoundEvents.f_12621_;
    }

    @Override
    protected SoundEvent m_5592_()
    {
        return SoundEvents.f_12618_;
    }
}
