// Stand-in for Minecraft's BlockEntityType: only what the mod uses.
package net.minecraft.world.level.block.entity;

public class BlockEntityType {
}
