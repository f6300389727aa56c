// Stand-in for Minecraft's CraftingBookCategory: only what the mod uses.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
}
