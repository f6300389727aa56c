/*
 * Defines one rideable sky bird by handing fixed numbers to its base class: three values for
 * building attributes, a taming chance, and flight tuning for air push, climb, dive and seat
 * height.
 */
package com.garrezo.inosky.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class ThreeJoBirdEntity extends SkyMountBirdEntity {
    public ThreeJoBirdEntity(EntityType<? extends ThreeJoBirdEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The meaning of the three numbers is set by the base class builder.
        return SkyMountBirdEntity.createAttributes(50, 0.22, 0.5);
    }

    @Override
    protected int tameChance() {
        return 10;
    }

    @Override
    protected float airPush() {
        return 0.06f;
    }

    @Override
    protected double climb() {
        return 0.25;
    }

    @Override
    protected double dive() {
        return 0.45;
    }

    @Override
    protected double seatHeight() {
        return 1.65;
    }
}
