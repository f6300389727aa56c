/*
 * Draws a CloudSwimmerEntity at a fixed uniform scale with one texture, resolved through
 * SkyBirdRenderer.texture. On top of the base rotations it tilts the body about its vertical
 * middle. The tilt angle is interpolated between f_19860_ and m_146909_. When isInCloud is false
 * and m_20096_ is true, it also adds a 90-degree turn about f_252403_.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.entities.CloudSwimmerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Scaled renderer that pitches the creature with its dive and lays it on its side when grounded. */
public class CloudSwimmerRenderer<T extends CloudSwimmerEntity, M extends HierarchicalModel<T>>
        extends MobRenderer<T, M> {

    /**
     * Applied equally to all three axes in m_7546_.
     */
    private final float scale;
    /**
     * Resolved once in the constructor, and m_5478_ returns it for every entity.
     */
    private final ResourceLocation texture;

    public CloudSwimmerRenderer(EntityRendererProvider.Context context, M model, float scale,
                                float shadow, String texture) {
        super(context, model, shadow);
        this.scale = scale;
        this.texture = SkyBirdRenderer.texture(texture);
    }

    @Override
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
        poseStack.m_85841_(this.scale, this.scale, this.scale);
    }

    @Override
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float yaw, float partialTick) {
        // The super call runs first, so the tilts below are layered after its rotations.
        super.m_7523_(entity, poseStack, ageInTicks, yaw, partialTick);

        // This is half of m_20206_. For a height of 2.0 it is 1.0, so the tilts pivot one unit
        // above the base rather than at the origin.
        float middle = entity.m_20206_() * 0.5F;
        poseStack.m_252880_(0.0F, middle, 0.0F);

        // Nose follows the dive and climb.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(
                -Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_())));

        // On the ground outside a cloud it lies over onto its side.
        if (!entity.isInCloud() && entity.m_20096_()) {
            // The turn is applied inside the same up-and-back-down shift, so it also pivots about
            // the middle.
            poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
        }

        // Undoes the upward shift; without it the model would be drawn raised by middle.
        poseStack.m_252880_(0.0F, -middle, 0.0F);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return this.texture;
    }
}
