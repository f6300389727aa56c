// Stand-in for akumalib's AntennaeLayer: tinted antennae on a humanoid; the stand-in host draws nothing.
package com.garrezo.akumalib.client.race;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class AntennaeLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private final Tint tint;

    /** The tint is a plain interface, so callers that use this layer raw can still pass Entity methods. */
    public AntennaeLayer(LivingEntityRenderer<T, M> renderer, EntityModelSet models, Tint tint) {
        super(renderer);
        this.tint = tint;
    }

    /** The RGB colour the antennae of this entity take. */
    public int colour(Entity entity) {
        return this.tint.colour(entity);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                        float headPitch) {
    }

    /** An entity's antenna colour as RGB. */
    @FunctionalInterface
    public interface Tint {
        int colour(Entity entity);
    }
}
