/*
 * Draws an entity with a fixed model and texture by opening a pose, positioning, rotating and
 * scaling it, posing the model from the entity's ticks, rendering it, and closing the pose before
 * the base renderer runs. Balloon octopuses get two extras: when holding a boat they are drawn
 * relative to that boat, and their own size multiplies the scale.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.entities.BalloonOctopusEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class SkyCarrierRenderer<T extends Entity, M extends HierarchicalModel<T>> extends EntityRenderer<T> {
    private final M model;
    private final float scale;
    private final ResourceLocation texture;

    public SkyCarrierRenderer(EntityRendererProvider.Context context, M model, float scale, String texture) {
        super(context);
        this.model = model;
        this.scale = scale;
        this.texture = SkyBirdRenderer.texture(texture);
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                        int light) {
        // Paired with the call just before super, so the transforms below stay scoped to this
        // model and do not carry into the base renderer's drawing.
        pose.m_85836_();
        // An octopus carrying a boat is drawn above the boat rather than at its own position
        if (entity instanceof BalloonOctopusEntity octopus && octopus.heldBoat() != null) {
            Vec3 seen = octopus.heldBoat()
                    .m_20318_(partialTick)
                    .m_82520_(0.0D, 1.2D, 0.0D)
                    .m_82546_(entity.m_20318_(partialTick));
            pose.m_85837_(seen.f_82479_, seen.f_82480_, seen.f_82481_);
        }
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_())));
        // Size is the fixed scale times the octopus size, or times 1 for other entities; for
        // example, a scale of 0.8 and a size of 2 give 1.6.
        float size = this.scale * (entity instanceof BalloonOctopusEntity octopus ? octopus.size() : 1.0F);
        pose.m_85841_(-size, -size, size);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        // The entity's f_19797_ plus partialTick is the only nonzero input passed to the model.
        this.model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, 0.0F, 0.0F);
        this.model.m_7695_(pose, buffers.m_6299_(this.model.m_103119_(this.texture)), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    /**
     * Returns the one texture fixed at construction, whatever the entity.
     */
    public ResourceLocation m_5478_(T entity) {
        return this.texture;
    }
}
