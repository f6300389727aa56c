// Stand-in for Minecraft's OverlayTexture: only what the mod uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
