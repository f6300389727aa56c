/*
 * Cancels the beehive tree decorator at the head of its placement whenever the decorated level
 * belongs to the Skypiea dimension, so trees grown there get no nests; in any other dimension the
 * decorator runs as usual.
 */
package com.garrezo.inosky.mixins;

import com.garrezo.inosky.worldgen.SkyDimensions;

import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.feature.treedecorators.BeehiveDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the beehive decorator from placing nests on trees in Skypiea.
 */
@Mixin(BeehiveDecorator.class)
public abstract class NoBeeNestInSkypieaMixin
{
    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void inosky$noNestInSkypiea(TreeDecorator.Context context, CallbackInfo callback)
    {
        // A level that is not a ServerLevelAccessor cannot be traced to its server level, so the
        // decorator is let run.
        if (!(context.m_226058_() instanceof ServerLevelAccessor level))
            return;
        if (level.m_6018_().m_46472_() == SkyDimensions.SKYPIEA_LEVEL)
            callback.cancel();
    }
}
