/*
 * Draws a horns model as a layer over its parent humanoid model. The texture is chosen from six by
 * a DivineSoldierEntity's variant, and any other entity uses the first one. On each call the horns
 * are posed from the parent model returned by m_117386_ and then drawn into a buffer for the
 * chosen texture. Nothing is drawn when m_20145_ is true.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.client.models.DivineHornsModel;
import com.garrezo.inosky.entities.DivineSoldierEntity;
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
 * Draws horns over a humanoid model, textured by the Divine soldier's variant.
 */
public class DivineHornsLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends RenderLayer<T, M> {

    /**
     * Filled in the static block with inosky:textures/entity/divine_horns_0.png through
     * divine_horns_5.png.
     */
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[6];
    static {
        for (int i = 0; i < TEXTURES.length; i++) {
            TEXTURES[i] = new ResourceLocation("inosky",
                    "textures/entity/divine_horns_" + i + ".png");
        }
    }

    /**
     * Built once in the constructor from the part baked for DivineHornsModel.LAYER.
     */
    private final DivineHornsModel<T> horns;

    public DivineHornsLayer(RenderLayerParent<T, M> parent, EntityModelSet models) {
        super(parent);
        this.horns = new DivineHornsModel<>(models.m_171103_(DivineHornsModel.LAYER));
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                    float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                    float netHeadYaw, float headPitch) {
        // Returning here means no buffer is requested and the horns are not drawn.
        if (entity.m_20145_()) return;

        // floorMod wraps the variant: 8 gives 2 and -1 gives 5. Non-soldiers always get index 0.
        int look = entity instanceof DivineSoldierEntity soldier
                ? Math.floorMod(soldier.variant(), TEXTURES.length) : 0;

        // The horns are posed from the parent model on every call, before drawing, so they follow
        // its current pose.
        horns.pose(this.m_117386_());
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110452_(TEXTURES[look]));
        // The overlay is taken from the entity with 0.0F, and the colour multipliers of 1.0F leave
        // the texture untinted.
        horns.m_7695_(poseStack, vertexConsumer, packedLight,
                LivingEntityRenderer.m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
