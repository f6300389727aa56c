// Stand-in for Minecraft's RotatedPillarBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class RotatedPillarBlock extends Block {
}
