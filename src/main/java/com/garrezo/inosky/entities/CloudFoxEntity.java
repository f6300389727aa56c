/*
 * Defines a tamable companion on SkyCompanionEntity that hands its parent a fish ingredient, a
 * taming value and five variant names, and sets two base attributes. The parent class reads these
 * through food, tameChance and variants, while the goal setup and the three sound methods override
 * hooks of the base mob. Lower priority numbers win, so floating comes first, then a panic that
 * only runs while m_21824_ is false. Sitting, tempting, following, strolling and looking around
 * follow in that order.
 */
package com.garrezo.inosky.entities;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** Cloud Fox — a tamable sky companion that is fed and tempted with fish. */
public class CloudFoxEntity extends SkyCompanionEntity
{
    /**
     * One shared Ingredient serves as both the tempting bait in the goal list and the food
     * returned to the parent, so changing it changes both behaviours at once.
     */
    private static final Ingredient FISH = Ingredient.m_43929_(new ItemLike[] { Items.f_42526_, Items.f_42527_ });
    /**
     * The same array instance is returned by every call to variants, so any caller that writes
     * into it alters the names for every fox.
     */
    private static final String[] VARIANTS = { "cloud", "sky", "dawn", "mint", "dusk" };

    public CloudFoxEntity(EntityType<? extends CloudFoxEntity> type, Level level)
    {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 12.0D)
                .m_22268_(Attributes.f_22279_, 0.30D);
    }

    @Override
    protected void m_8099_()
    {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The anonymous subclass adds one condition to starting: the panic can never begin while
        // m_21824_ returns true, whatever the parent goal would decide.
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.4D)
        {
            @Override
            public boolean m_8036_()
            {
                return !CloudFoxEntity.this.m_21824_() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(2, new SitWhenOrderedToGoal(this));
        this.f_21345_.m_25352_(3, new TemptGoal(this, 1.1D, FISH, false));
        this.f_21345_.m_25352_(4, new FollowOwnerGoal(this, 1.1D, 8.0F, 2.0F, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected Ingredient food()
    {
        return FISH;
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
        // Picks one of two ambient sounds depending on m_21825_, checked each time a sound is
        // requested.
        return m_21825_() ? SoundEvents.f_11950_ : SoundEvents.f_11944_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource)
    {
        return SoundEvents.f_11948_;
    }

    @Override
    protected SoundEvent m_5592_()
    {
        return SoundEvents.f_11946_;
    }
}
