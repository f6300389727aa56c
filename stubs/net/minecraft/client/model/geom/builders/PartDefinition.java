// Stand-in for Minecraft's PartDefinition: a part's boxes, pose and named children before baking.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<ModelPart.Cube> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<ModelPart.Cube> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    /** addOrReplaceChild */
    public PartDefinition m_171599_(String name, CubeListBuilder boxes, PartPose pose) {
        PartDefinition child = new PartDefinition(boxes.cubes(), pose);
        this.children.put(name, child);
        return child;
    }

    /** bake: the part tree, each part set to its pose. */
    public ModelPart m_171583_(int textureWidth, int textureHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        this.children.forEach((name, child) -> baked.put(name, child.m_171583_(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(this.cubes, baked);
        part.m_171322_(this.pose);
        return part;
    }
}
