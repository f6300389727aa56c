// Stand-in for Minecraft's TrapDoorBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
}
