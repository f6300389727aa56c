// Stand-in for Minecraft's Item: only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
}
