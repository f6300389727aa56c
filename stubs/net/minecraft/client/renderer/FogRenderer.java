// Stand-in for Minecraft's FogRenderer: only what the mod uses.
package net.minecraft.client.renderer;

public class FogRenderer {
}
