/*
 * Draws a hat model on humanoid entities as an extra render layer: on each draw the hat is posed
 * from the parent model and the entity's limb and age values, then drawn with a texture chosen per
 * entity. The texture comes from a function given at construction, and the two-argument
 * constructor fixes it to the single wizard hat texture.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.client.models.SkyWizardHatModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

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
 * Draws the wizard hat on a humanoid entity, posed after its parent model.
 */
public class SkyWizardHatLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends RenderLayer<T, M> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("inosky", "textures/entity/wizard_hat.png");

    private final SkyWizardHatModel<T> hat;
    private final Function<T, ResourceLocation> texture;

    public SkyWizardHatLayer(RenderLayerParent<T, M> renderer, EntityModelSet models) {
        // Every entity maps to the same TEXTURE; callers that need a texture per entity use the
        // three-argument constructor instead.
        this(renderer, models, entity -> TEXTURE);
    }

    public SkyWizardHatLayer(
            RenderLayerParent<T, M> renderer,
            EntityModelSet models,
            Function<T, ResourceLocation> texture) {
        super(renderer);
        // The hat model is built once here from the layer registered as SkyWizardHatModel.LAYER
        // and reused for every entity this layer draws.
        this.hat = new SkyWizardHatModel<>(models.m_171103_(SkyWizardHatModel.LAYER));
        this.texture = texture;
    }

    @Override
    public void m_6494_(
            PoseStack pose,
            MultiBufferSource buffer,
            int light,
            T entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {

        if (entity.m_20145_()) {
            return;
        }

        // One hat model is shared by all entities, so it must be posed from the parent model
        // before each draw, or it would keep the pose of the previous entity drawn.
        this.hat.pose(this.m_117386_(), entity, limbSwing, limbSwingAmount, ageInTicks);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110452_(this.texture.apply(entity)));
        // Overlay coordinates come from the entity with 0 as the second argument; the four colour
        // and alpha factors are all 1, so the texture is drawn untinted.
        this.hat.m_7695_(pose, consumer, light, LivingEntityRenderer.m_115338_(entity, 0f), 1f, 1f, 1f, 1f);
    }
}
