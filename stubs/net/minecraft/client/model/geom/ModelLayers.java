// Stand-in for Minecraft's ModelLayers: the vanilla layer ids the mod reads.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    /** DECORATED_POT_BASE */
    public static final ModelLayerLocation f_271426_ =
            new ModelLayerLocation(new ResourceLocation("minecraft", "decorated_pot_base"), "main");
    /** DECORATED_POT_SIDES */
    public static final ModelLayerLocation f_271216_ =
            new ModelLayerLocation(new ResourceLocation("minecraft", "decorated_pot_sides"), "main");

    private ModelLayers() {
    }
}
