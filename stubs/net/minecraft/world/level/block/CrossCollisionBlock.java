// Stand-in for Minecraft's CrossCollisionBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class CrossCollisionBlock extends Block {
}
