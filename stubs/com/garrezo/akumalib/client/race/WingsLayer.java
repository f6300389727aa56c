// Stand-in for akumalib's WingsLayer: a race's wings on a humanoid; the stand-in host draws nothing.
package com.garrezo.akumalib.client.race;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public class WingsLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private final Kind kind;

    public WingsLayer(LivingEntityRenderer<T, M> renderer, EntityModelSet models, Kind kind) {
        super(renderer);
        this.kind = kind;
    }

    /** Which race's wings this layer draws. */
    public Kind kind() {
        return this.kind;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                        float headPitch) {
    }

    /** The sky races whose wings the layer draws. */
    public enum Kind {
        SKYPIEAN,
        BIRKAN,
        SHANDIA
    }
}
