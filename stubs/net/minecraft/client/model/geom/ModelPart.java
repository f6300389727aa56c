// Stand-in for Minecraft's ModelPart: only what the mod uses.
package net.minecraft.client.model.geom;

public class ModelPart {
}
