// Stand-in for Minecraft's ModelLayerLocation: only what the mod uses.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
