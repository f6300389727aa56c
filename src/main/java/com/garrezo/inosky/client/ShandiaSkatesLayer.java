/*
 * Draws a pair of skates on a humanoid model's legs as an extra render layer. createLayer builds a
 * mesh in which only the two legs carry cubes, and the constructor bakes it from the model set
 * under LAYER. On each render the parent model's pose is copied onto the skates model, so the
 * skates follow the legs, and it is drawn with the skate texture unless the entity's m_20145_
 * check holds.
 */
package com.garrezo.inosky.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws the Shandia skates on the legs of a humanoid model, posed like the parent model.
 */
public class ShandiaSkatesLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    /**
     * The key createLayer's definition must be registered under; the constructor bakes from the
     * same key.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("inosky", "shandia_skates"), "main");

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("inosky", "textures/models/shandia_skates.png");

    private final HumanoidModel<T> skates;

    public ShandiaSkatesLayer(final RenderLayerParent<T, M> parent, final EntityModelSet models) {
        super(parent);
        skates = new HumanoidModel<>(models.m_171103_(LAYER));
    }

    public static LayerDefinition createLayer() {
        // Starts from the standard humanoid mesh with no inflation, then replaces every part.
        final MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0);
        final PartDefinition root = mesh.m_171576_();
        //every other part is empty, only the skates are drawn from this model
        for (final String empty : new String[] {"head", "hat", "body", "right_arm", "left_arm"}) {
            // The other parts are kept but left empty, so the humanoid model still finds each part
            // it looks up.
            root.m_171599_(empty, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        // The leg pivots match a normal humanoid's, so the copied leg rotations swing the skates
        // about the same hip points.
        root.m_171599_("right_leg", skate(), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        // The left skate uses the same cubes with a mirrored texture.
        root.m_171599_("left_leg", skate().m_171480_(), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        // The cube texture offsets above fit a 32 by 32 texture.
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    /**
     * One skate, in the leg's own coordinates.
     */
    private static CubeListBuilder skate() {
        // Built near y 12 in leg space: a base plate, a longer strip under it, upright pieces at
        // the front and back, and a thin band higher up.
        return CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.5F, 11.5F, -3.5F, 5, 1, 7)
                .m_171514_(0, 8).m_171481_(-2.0F, 12.5F, -4.5F, 4, 1, 9)
                .m_171514_(0, 18).m_171481_(-2.0F, 9.5F, -5.5F, 4, 4, 1)
                .m_171514_(10, 18).m_171481_(-2.0F, 8.5F, 4.5F, 4, 5, 1)
                .m_171514_(0, 24).m_171481_(-2.3F, 9.0F, -2.3F, 4.6F, 1.0F, 4.6F);
    }

    @Override
    public void m_6494_(final PoseStack pose, final MultiBufferSource buffers, final int packedLight,
                        final T entity, final float limbSwing, final float limbSwingAmount,
                        final float partialTick, final float ageInTicks, final float netHeadYaw,
                        final float headPitch) {
        if (entity.m_20145_()) return;

        // Copies the parent's pose and part state onto the skates so they line up with the drawn
        // legs.
        m_117386_().m_102872_(skates);

        final VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(TEXTURE));
        // Drawn untinted and fully opaque, with the entity's own light.
        skates.m_7695_(pose, vc, packedLight, OverlayTexture.f_118083_, 1, 1, 1, 1);
    }
}
