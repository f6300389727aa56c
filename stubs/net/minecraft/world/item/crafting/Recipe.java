// Stand-in for Minecraft's Recipe: only what the mod uses.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface Recipe<C extends Container> {
}
