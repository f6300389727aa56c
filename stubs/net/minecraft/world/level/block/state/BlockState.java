// Stand-in for Minecraft's BlockState: only what the mod uses.
package net.minecraft.world.level.block.state;

public class BlockState {
}
