// Stand-in for Minecraft's DynamicTexture: only what the mod uses.
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
