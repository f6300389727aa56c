// Stand-in for Minecraft's RecipeType: only what the mod uses.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
