/*
 * Overrides the fog on the client while the camera block is swamp cloud, or while the camera
 * entity is a living entity with the smothered effect. The colour handler and the distance handler
 * share that one check, so the purple tint and the short fog range switch on and off together.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEffects;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Thick fog while the camera is inside a swamp cloud or the viewer is smothered.
 */
@Mod.EventBusSubscriber(modid = "inosky", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class SwampFog {

    /**
     * Far fog distance in blocks; with the near plane at 0, the view is fully fogged 2.5 blocks
     * out.
     */
    private static final float SIGHT = 2.5F;

    private SwampFog() {
    }

    /**
     * && binds tighter than ||, so the effect check applies only when the camera entity is a
     * LivingEntity.
     */
    private static boolean inTheCloud(Camera camera) {
        return camera.getBlockAtCamera().m_60713_(SkyBlocks.SWAMP_CLOUD.get())
                || camera.m_90592_() instanceof LivingEntity living
                && living.m_21023_(SkyEffects.SMOTHERED.get());
    }

    @SubscribeEvent
    public static void swampFogColour(ViewportEvent.ComputeFogColor event) {
        if (inTheCloud(event.getCamera())) {
            event.setRed(0.80F);
            event.setGreen(0.72F);
            event.setBlue(0.95F);
        }
    }

    @SubscribeEvent
    public static void swampFogReach(ViewportEvent.RenderFog event) {
        if (inTheCloud(event.getCamera())) {
            event.setNearPlaneDistance(0);
            event.setFarPlaneDistance(SIGHT);
            event.setFogShape(FogShape.SPHERE);
            // Cancelling the event is what makes the new near, far and shape values replace the
            // default fog.
            event.setCanceled(true);
        }
    }
}
