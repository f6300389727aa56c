// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: only what the mod uses.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
