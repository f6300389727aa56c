// Stand-in for Minecraft's BlockItem: only what the mod uses.
package net.minecraft.world.item;

public class BlockItem extends Item {
}
