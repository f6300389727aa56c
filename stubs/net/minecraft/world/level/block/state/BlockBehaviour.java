// Stand-in for Minecraft's BlockBehaviour: only what the mod uses.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
}
