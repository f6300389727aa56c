/*
 * Mob renderer that applies one fixed scale factor to its model and takes each entity's texture
 * from a supplied function, so one class can serve many mob types with different skins.
 */
package com.garrezo.inosky.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Function;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public class SkyBirdRenderer<T extends Mob, M extends HierarchicalModel<T>> extends MobRenderer<T, M> {
    private final float scale;
    private final Function<T, ResourceLocation> texture;

    public SkyBirdRenderer(EntityRendererProvider.Context context, M model, float scale, float shadow, Function<T, ResourceLocation> texture) {
        super(context, model, shadow);
        this.scale = scale;
        this.texture = texture;
    }

    /**
     * Builds an inosky texture path under textures/entity, so "gull" gives
     * textures/entity/gull.png; SkyCarrierRenderer also uses it.
     */
    public static ResourceLocation texture(String name) {
        return new ResourceLocation("inosky", "textures/entity/" + name + ".png");
    }

    /**
     * The same factor is passed for all three axes, for every entity drawn.
     */
    @Override
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
        pose.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture.apply(entity);
    }
}
