// Stand-in for Minecraft's BlockEntityTicker: only what the mod uses.
package net.minecraft.world.level.block.entity;

public interface BlockEntityTicker<T extends BlockEntity> {
}
