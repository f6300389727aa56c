package com.garrezo.inosky.client.models;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The model of Gedatsu's hair, drawn over a humanoid by GedatsuHairLayer, posed after the wearer's
 * head.
 *
 * <p>A blank placeholder: its mesh is an empty root with no cubes, so it draws nothing. The
 * geometry is art and is not drawn here.</p>
 */
public class GedatsuHairModel<T extends LivingEntity> extends Model {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("inosky", "gedatsu_hair"), "main");

    private final ModelPart root;

    public GedatsuHairModel(ModelPart root) {
        // The base class gets RenderType::m_110458_ as its texture-to-render-type function, so any
        // render type the hair asks for comes from it.
        super(RenderType::m_110458_);
        this.root = root;
    }

    /**
     * The layer registered in SkyClient: an empty mesh, the root alone, on a 64x64 texture.
     */
    public static LayerDefinition createLayer() {
        return LayerDefinition.m_171565_(new MeshDefinition(), 64, 64);
    }

    /**
     * Follows the wearer's head: the root takes the head's offset and turn.
     */
    public void pose(HumanoidModel<T> parent) {
        // Call this before m_7695_ each frame. The root keeps the last head pose it took, so
        // skipping this draws the hair where the head was.
        this.root.m_104315_(parent.f_102808_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        // Light, overlay, colour and alpha pass through unchanged.
        this.root.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
    }
}
