// Stand-in for Minecraft's WallBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class WallBlock extends Block {
}
