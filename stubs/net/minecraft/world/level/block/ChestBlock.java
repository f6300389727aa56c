// Stand-in for Minecraft's ChestBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class ChestBlock extends BaseEntityBlock {
}
