// Stand-in for Minecraft's EntityModelSet: the layer definitions by id, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    /**
     * Starts with the vanilla layers the mod bakes itself (the decorated pot's base and sides,
     * their parts named as vanilla names them, without boxes).
     */
    public EntityModelSet() {
        // Every other vanilla layer is missing here and throws when baked; Minecraft's set has
        // them all.
        this.roots.put(ModelLayers.f_271426_, named("neck", "top", "bottom"));
        this.roots.put(ModelLayers.f_271216_, named("back", "left", "right", "front"));
    }

    private static LayerDefinition named(String... parts) {
        MeshDefinition mesh = new MeshDefinition();
        for (String part : parts) {
            mesh.m_171576_().m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    /** Adds or replaces a layer, as the game does with what RegisterLayerDefinitions collects. */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        this.roots.put(location, definition);
    }

    /** bakeLayer: a fresh part tree of the layer, which must be registered. */
    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = this.roots.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.m_171564_();
    }
}
