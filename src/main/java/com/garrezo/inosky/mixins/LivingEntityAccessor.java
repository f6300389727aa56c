package com.garrezo.inosky.mixins;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes whether the entity is {@code jumping}.
 */
@Mixin(LivingEntity.class)
public interface LivingEntityAccessor
{
    /**
     * Reads the private field named in the annotation.
     */
    @Accessor("jumping")
    boolean inosky$isJumping();
}
