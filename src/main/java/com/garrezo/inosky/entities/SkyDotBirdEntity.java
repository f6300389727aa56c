/*
 * Sets the tuning values for one mount bird: its attribute numbers, a tame roll bound of 5, and
 * the flight and seat values read by SkyMountBirdEntity.
 */
package com.garrezo.inosky.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class SkyDotBirdEntity extends SkyMountBirdEntity {

    public SkyDotBirdEntity(EntityType<? extends SkyDotBirdEntity> type, Level world) {
        super(type, world);
    }


    public static AttributeSupplier.Builder createAttributes() {
        return SkyMountBirdEntity.createAttributes(30.0D, 0.25D, 0.6D);
    }


    /**
     * A bound of 5 means each taming roll succeeds with a chance of 1 in 5.
     */
    @Override
    protected int tameChance() {
        return 5;
    }


    @Override
    protected float airPush() {
        return 0.075F;
    }


    @Override
    protected double climb() {
        return 0.35D;
    }


    @Override
    protected double dive() {
        return 0.5D;
    }


    @Override
    protected double seatHeight() {
        return 1.2D;
    }
}
