// Stand-in for Minecraft's PartDefinition: only what the mod uses.
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
