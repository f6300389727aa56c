// Stand-in for Minecraft's BlockModel: only what the mod uses.
package net.minecraft.client.renderer.block.model;

public class BlockModel {
}
