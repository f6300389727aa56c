/*
 * Draws Gedatsu's hair model as a layer over its parent humanoid model with one fixed texture. On
 * each call the hair is posed from the parent model returned by m_117386_ and then drawn. Nothing
 * is drawn when m_20145_ is true.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.client.models.GedatsuHairModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws Gedatsu's hair over a humanoid model.
 */
public class GedatsuHairLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends RenderLayer<T, M> {

    /**
     * The same texture is used for every entity this layer draws.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("inosky", "textures/entity/gedatsu_hair.png");

    /**
     * Built once in the constructor from the part baked for GedatsuHairModel.LAYER.
     */
    private final GedatsuHairModel<T> hair;

    public GedatsuHairLayer(RenderLayerParent<T, M> parent, EntityModelSet models) {
        super(parent);
        this.hair = new GedatsuHairModel<>(models.m_171103_(GedatsuHairModel.LAYER));
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                    float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                    float netHeadYaw, float headPitch) {
        // Returning before a buffer is requested means nothing is drawn for this entity.
        if (entity.m_20145_()) return;

        // Posing must come before m_7695_ so the hair matches the parent model's pose for this
        // frame.
        hair.pose(this.m_117386_());
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110452_(TEXTURE));
        // The overlay is taken from the entity with 0.0F, and the colour multipliers of 1.0F leave
        // the texture untinted.
        hair.m_7695_(poseStack, vertexConsumer, packedLight,
                LivingEntityRenderer.m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
