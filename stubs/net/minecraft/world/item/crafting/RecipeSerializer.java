// Stand-in for Minecraft's RecipeSerializer: only what the mod uses.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
