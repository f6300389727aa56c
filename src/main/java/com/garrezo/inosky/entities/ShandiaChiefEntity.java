/*
 * Makes the chief a ShandiaWarriorEntity subtype that changes only what its overridden hooks
 * return: its own attribute set, its rank goals, wider Doriki and Busoshoku ranges and a fixed
 * weapon. Everything else, including when those hooks are read, comes from the warrior class.
 */
package com.garrezo.inosky.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiHardeningAbility;
import xyz.pixelatedw.mineminenomi.abilities.haki.BusoshokuHakiImbuingAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.entities.ai.goals.abilities.HakiAbilityWrapperGoal;
import xyz.pixelatedw.mineminenomi.entities.mobs.OPEntity;

/**
 * The Shandia chief: a stronger warrior with Busoshoku Haki and the Reject
 * skill, armed with a bazooka.
 */
public class ShandiaChiefEntity extends ShandiaWarriorEntity
{
    /**
     * The chief's Doriki and Busoshoku haki ranges, which the overrides below give.
     */
    public static final int MIN_DORIKI = 4_500;
    public static final int MAX_DORIKI = 5_500;
    public static final float MIN_BUSOSHOKU = 50;
    public static final float MAX_BUSOSHOKU = 60;

    public ShandiaChiefEntity(EntityType<? extends ShandiaChiefEntity> type, Level level)
    {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        // Builds on OPEntity's base attributes directly rather than on any warrior builder, so the
        // six values set here are the chief's whole departure from that base.
        return OPEntity.createAttributes()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22278_, 0.6D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22277_, 36.0D);
    }

    /**
     * Does not call super, so the warrior's own rank goals are never registered for the chief;
     * these three goals take their place.
     */
    @Override
    protected void registerRankGoals()
    {
        // Both haki goals share priority 0, above the Reject skill goal at priority 1.
        this.f_21345_.m_25352_(0, new HakiAbilityWrapperGoal(this, BusoshokuHakiImbuingAbility.INSTANCE.get()));
        this.f_21345_.m_25352_(0, new HakiAbilityWrapperGoal(this, BusoshokuHakiHardeningAbility.INSTANCE.get()));

        // The chief also uses Reject.
        this.f_21345_.m_25352_(1, new ShandiaSkills.SkillGoal(this, ShandiaSkills.Skill.REJECT));
    }

    @Override
    protected int minDoriki()
    {
        return MIN_DORIKI;
    }

    @Override
    protected int maxDoriki()
    {
        return MAX_DORIKI;
    }

    @Override
    protected float minBusoshoku()
    {
        return MIN_BUSOSHOKU;
    }

    @Override
    protected float maxBusoshoku()
    {
        return MAX_BUSOSHOKU;
    }

    /**
     * Returns the bazooka for every chief, with no roll or setting involved.
     */
    @Override
    public ShandiaWarriorEntity.Arms drawArms()
    {
        return ShandiaWarriorEntity.Arms.BAZOOKA;
    }
}
