// Stand-in for Minecraft's VineBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class VineBlock extends Block {
}
