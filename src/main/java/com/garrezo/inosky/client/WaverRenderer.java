/*
 * Draws the waver entity as a lifted hull turned to face its yaw. Two effects add extra rotation:
 * a rocking motion driven by the entity's counters, and a tilt when m_38352_ is nonzero. The pose
 * is then flipped and offset for the model's coordinate space, the model is posed for the current
 * tick and rendered with the fixed texture. The renderer's own transforms are popped before the
 * base renderer runs.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.client.models.WaverModel;
import com.garrezo.inosky.entities.WaverEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

public class WaverRenderer extends EntityRenderer<WaverEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("inosky", "textures/entity/waver.png");

    private static final float KEEL = 1.5f;
    // How far the hull rests above the surface.
    public static final float LIFT = 0.2f;

    private final WaverModel<WaverEntity> model;

    public WaverRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        f_114477_ = 0.6F;
        model = new WaverModel<>(ctx.m_174023_(WaverModel.LAYER));
    }

    @Override
    public void m_7392_(WaverEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252880_(0F, LIFT, 0F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));

        // Both counters are interpolated back by the partial tick. The hull rocks only while the
        // first is still positive, its angle scaled by both counters and signed by m_38386_.
        float hurt = entity.m_38385_() - partialTicks;
        float shake = Math.max(0F, entity.m_38384_() - partialTicks);
        if (hurt > 0) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(
                    Mth.m_14031_(hurt) * hurt * shake / 10f * entity.m_38386_()));
        }
        float bubble = entity.m_38352_(partialTicks);
        // The tilt is skipped when it is effectively zero. Its degrees are converted to radians
        // with pi/180 and applied about the (1, 0, 1) axis.
        if (!Mth.m_14033_(bubble, 0F)) {
            poseStack.m_252781_(new Quaternionf().setAngleAxis(
                    bubble * 0.017453292F, 1, 0, 1));
        }

        // This flips X and Y into the model's space. Because the translate below is applied after
        // the flip, it moves the model origin 1.5 blocks up in world terms.
        poseStack.m_85841_(-1F, -1F, 1F);
        poseStack.m_252880_(0F, -KEEL, 0F);

        model.m_6973_(entity, 0F, 0F, entity.f_19797_ + partialTicks, 0F, 0F);
        model.m_7695_(poseStack,
                buffer.m_6299_(model.m_103119_(TEXTURE)),
                packedLight, OverlayTexture.f_118083_,
                1.0F, 1.0F, 1.0F, 1.0F);
        // Popped first, so that whatever the base renderer draws does not inherit the hull's lift,
        // spin, rocking or flip.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(WaverEntity entity) {
        return TEXTURE;
    }
}
