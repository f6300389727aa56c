// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: only what the mod uses.
package net.minecraft.world.item.crafting;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
}
