package com.garrezo.inosky.client.models;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * The model of the cloud wolf (CloudWolfEntity).
 *
 * <p>A blank placeholder: its mesh is an empty root with no cubes, so it draws nothing. The
 * geometry is art and is not drawn here.</p>
 */
public class CloudWolfModel<T extends Entity> extends HierarchicalModel<T> {

    /**
     * The layer is registered and later baked under this key. Changing the namespace, path or
     * "main" breaks that lookup.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(new ResourceLocation("inosky", "cloud_wolf"), "main");

    private final ModelPart root;

    public CloudWolfModel(ModelPart root) {
        // The baked root is kept for HierarchicalModel to draw. Having no children, it yields no
        // geometry.
        this.root = root;
    }

    /**
     * The layer registered in SkyClient: an empty mesh, the root alone, on a 64x64 texture.
     */
    public static LayerDefinition createBodyLayer() {
        // 64x64 is the size UVs are measured against. It matters only once cubes are added.
        return LayerDefinition.m_171565_(new MeshDefinition(), 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return this.root;
    }

    /**
     * The placeholder has no parts to move, so nothing is posed.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
    }
}
