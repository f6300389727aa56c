// Stand-in for Minecraft's BlockStateProperties: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
