// Stand-in for Minecraft's FarmBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class FarmBlock extends Block {
}
