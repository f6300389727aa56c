/*
 * Mixin accessor that lets other code read the fishing hook's private nibble counter through
 * inosky$nibble.
 */
package com.garrezo.inosky.mixins;

import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the hook's {@code nibble} counter.
 */
@Mixin(FishingHook.class)
public interface FishingHookAccessor
{
    @Accessor("nibble")
    int inosky$nibble();
}
