// Stand-in for Minecraft's BlockPlaceContext: only what the mod uses.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends UseOnContext {
}
