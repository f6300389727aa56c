/*
 * A render layer that draws a SkypieanModel over a humanoid entity's model with one fixed feather
 * texture. The constructor builds the model once. Each render call syncs it with the parent model
 * and the entity, sets two parts from the antennae flag, and draws it.
 */
package com.garrezo.inosky.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.models.morphs.partials.SkypieanModel;

public class SkypieanWingsLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
  /**
   * One texture location shared by every instance of this layer.
   */
  private static final ResourceLocation FEATHERS = new ResourceLocation("mineminenomi", "textures/models/morphs/skypiean.png");
  private final SkypieanModel<T> wings;
  /**
   * Fixed at construction and copied onto two wing parts on every render.
   */
  private final boolean antennae;

  public SkypieanWingsLayer(RenderLayerParent<T, M> entityRenderer, EntityModelSet entityModelSet) {
    // The two-argument form turns antennae on.
    this(entityRenderer, entityModelSet, true);
  }

  public SkypieanWingsLayer(RenderLayerParent<T, M> entityRenderer, EntityModelSet entityModelSet,
      boolean antennae) {
    super(entityRenderer);
    // Built once per layer and reused every frame.
    this.wings = new SkypieanModel(entityModelSet.m_171103_(SkypieanModel.LAYER_LOCATION));
    this.antennae = antennae;
  }

  @Override
  public void m_6494_(PoseStack stack, MultiBufferSource buffer, int packedLight, T entity,
      float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
      float headPitch) {
    // When m_20145_ is true, it returns before touching the wings, so nothing is drawn.
    if (entity.m_20145_()) {
      return;
    }
    // The parent model passes its state to the wings before the wings run their own two setup
    // calls.
    this.m_117386_().m_102872_(wings);
    this.wings.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
    this.wings.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    // Set after the setup calls, so both parts end each frame matching the constructor's choice.
    this.wings.f_102808_.f_104207_ = this.antennae;
    this.wings.f_102809_.f_104207_ = this.antennae;

    VertexConsumer ivb = buffer.m_6299_(RenderType.m_110458_(FEATHERS));

    // The caller's packedLight is passed through, along with a fixed overlay constant and four
    // 1.0F factors.
    this.wings.m_7695_(stack, ivb, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F,
        1.0F);
  }

}
