package com.garrezo.inosky.client;

import com.garrezo.inosky.client.models.GreatSerpentLengthModel;
import com.garrezo.inosky.client.models.GreatSerpentModel;
import com.garrezo.inosky.entities.GreatSerpentEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;

/**
 * The serpent's head drawn by the mob model, followed by twelve body lengths, each set between
 * one interpolated joint and the next.
 */
public class GreatSerpentRenderer
        extends MobRenderer<GreatSerpentEntity, GreatSerpentModel<GreatSerpentEntity>> {

    private static final ResourceLocation HEAD = SkyBirdRenderer.texture("great_serpent");
    private static final ResourceLocation LENGTH = SkyBirdRenderer.texture("great_serpent_length");

    /** Vertical offset that lines a body length up with its joint. */
    private static final float LENGTH_PIVOT = 1.125F;

    private final GreatSerpentLengthModel<GreatSerpentEntity> length;

    public GreatSerpentRenderer(EntityRendererProvider.Context context) {
        super(context, new GreatSerpentModel<>(context.m_174023_(GreatSerpentModel.LAYER)),
                1.2F);
        this.length = new GreatSerpentLengthModel<>(
                context.m_174023_(GreatSerpentLengthModel.LAYER));
    }

    @Override
    protected void m_7546_(GreatSerpentEntity serpent, PoseStack poseStack, float partialTick) {
        // Scale the head up and shift it along its length.
        poseStack.m_85841_(2.8F, 2.8F, 2.8F);
        // Pushes the head forward along its facing axis after the 2.8 scale.
        poseStack.m_85837_(0.0D, 0.0D, 0.53571428f);
    }

    /**
     * Draws the head, then one body length per joint, positioned relative to the head's
     * interpolated position.
     */
    @Override
    public void m_7392_(GreatSerpentEntity serpent, float entityYaw, float partialTick,
                    PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The head is drawn first; the body lengths below are added in the same frame using the
        // pose stack as the parent left it.
        super.m_7392_(serpent, entityYaw, partialTick, poseStack, buffer, packedLight);

        // Joint positions are world coordinates, so each length is offset from the head's
        // interpolated position to land in the renderer's local space.
        Vec3 head = serpent.m_20318_(partialTick);
        VertexConsumer vertexConsumer =
                buffer.m_6299_(length.m_103119_(LENGTH));
        int overlay = LivingEntityRenderer.m_115338_(serpent, 0.0F);

        // Twelve lengths use joints 0 to 12, so the entity must supply thirteen joint positions.
        for (int joint = 0; joint < 12; ++joint) {
            Vec3 from = serpent.joint(joint, partialTick);
            Vec3 to = serpent.joint(joint + 1, partialTick);
            Vec3 along = to.m_82546_(from);

            // Body width shrinks along the serpent by the entity's taper factor, starting from the
            // head's 2.8 scale.
            float thickness = 2.8F * GreatSerpentEntity.taper(joint);

            // Each length gets its own push and pop so its translate, rotate and scale never leak
            // into the next length.
            poseStack.m_85836_();
            poseStack.m_85837_(from.f_82479_ - head.f_82479_, from.f_82480_ - head.f_82480_,
                    from.f_82481_ - head.f_82481_);
            // Yaw from atan2 of the x and z steps turns the length toward the next joint.
            poseStack.m_252781_(
                    Axis.f_252436_.m_252961_((float) Mth.m_14136_(along.f_82479_, along.f_82481_)));
            // Pitch from atan2 of the vertical step over the horizontal distance tilts it up or
            // down; negated to match the x-axis direction.
            poseStack.m_252781_(Axis.f_252529_.m_252961_(
                    (float) -Mth.m_14136_(along.f_82480_, along.m_165924_())));

            // Width and height follow the joint's taper and are mirrored; the length keeps full scale.
            poseStack.m_85841_(-thickness, -thickness, 2.8F);
            // Shifts the length down so its pivot lines up with the joint.
            poseStack.m_252880_(0.0F, -LENGTH_PIVOT, 0.0F);

            length.m_7695_(poseStack, vertexConsumer, packedLight, overlay, 1.0F, 1.0F, 1.0F,
                    1.0F);
            poseStack.m_85849_();
        }
    }

    @Override
    public ResourceLocation m_5478_(GreatSerpentEntity entity) {
        return HEAD;
    }

    /**
     * Hides any entity riding the serpent.
     */
    public static void hideSwallowed(RenderLivingEvent.Pre<?, ?> event) {
        // Entities whose vehicle is the serpent are skipped entirely, so they look swallowed.
        if (event.getEntity().m_20202_() instanceof GreatSerpentEntity) {
            event.setCanceled(true);
        }
    }
}
