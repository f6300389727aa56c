// Stand-in for Minecraft's ItemBlockRenderTypes: only what the mod uses.
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {
}
