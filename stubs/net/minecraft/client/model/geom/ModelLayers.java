// Stand-in for Minecraft's ModelLayers: only what the mod uses.
package net.minecraft.client.model.geom;

public class ModelLayers {
}
