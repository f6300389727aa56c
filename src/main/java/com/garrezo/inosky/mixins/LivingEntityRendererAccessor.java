package com.garrezo.inosky.mixins;

import java.util.List;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the layers a renderer is built up of.
 */
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererAccessor
{
    /**
     * The live list the renderer draws from, so adding or removing layers here changes what is
     * drawn.
     */
    @Accessor("layers")
    List<RenderLayer<?, ?>> inosky$layers();
}
