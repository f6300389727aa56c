// Stand-in for Minecraft's BlockSetType: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public class BlockSetType {
}
