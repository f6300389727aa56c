// Stand-in for Minecraft's CubeDeformation: only what the mod uses.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
}
