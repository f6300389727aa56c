// Stand-in for Minecraft's PartPose: only what the mod uses.
package net.minecraft.client.model.geom;

public class PartPose {
}
