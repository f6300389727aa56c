/*
 * Renders the surprise cloud by scaling its model by the entity's size and flipping it into model
 * space. It then poses the model from interpolated yaw and pitch and draws it with one fixed
 * texture. Shadow values are fixed in the constructor, and the base renderer runs only after the
 * pose is restored.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.client.models.SurpriseCloudModel;
import com.garrezo.inosky.entities.SurpriseCloudEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class SurpriseCloudRenderer extends EntityRenderer<SurpriseCloudEntity> {

    private static final ResourceLocation TEXTURE = SkyBirdRenderer.texture("surprise_cloud");
    private static final float GROUND = 1.5F;

    private final SurpriseCloudModel<SurpriseCloudEntity> model;

    public SurpriseCloudRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Shadow radius and strength for this entity.
        this.f_114477_ = 0.45F;
        this.f_114478_ = 0.6F;
        this.model = new SurpriseCloudModel<>(context.m_174023_(SurpriseCloudModel.LAYER));
    }

    @Override
    public void m_7392_(SurpriseCloudEntity entity, float yaw, float partialTick, PoseStack pose,
                      MultiBufferSource buffer, int light) {
        pose.m_85836_();

        float s = entity.size();
        // The scale is applied outermost, so the GROUND shift below grows with size: the model
        // origin ends up 1.5 × s above the entity, for example 3 blocks at size 2.
        pose.m_85841_(s, s, s);

        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // Model parts are built with y pointing down; flipping x and y together with the 180° yaw
        // turn stands the model upright, facing the original way.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252880_(0.0F, -GROUND, 0.0F);

        // Yaw uses the angle-aware lerp, so it takes the short way across ±180°. Pitch uses a
        // plain lerp. Both blend the previous and current tick values.
        float headYaw = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
        float headPitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

        // Limb swing values are 0 because the cloud has no walk cycle; age adds the partial tick
        // so the animation stays smooth between ticks.
        this.model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, headYaw, headPitch);

        VertexConsumer consumer = buffer.m_6299_(this.model.m_103119_(TEXTURE));
        this.model.m_7695_(pose, consumer, light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);

        // Popping before the super call keeps the scale and flip out of what the base renderer
        // draws, such as the name tag.
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffer, light);
    }

    @Override
    public ResourceLocation m_5478_(SurpriseCloudEntity entity) {
        return TEXTURE;
    }

}
