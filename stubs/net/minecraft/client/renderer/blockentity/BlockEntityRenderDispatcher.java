// Stand-in for Minecraft's BlockEntityRenderDispatcher: handed to item renderers; nothing read.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
