// Stand-in for Minecraft's BlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
