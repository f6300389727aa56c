// Stand-in for Minecraft's RecipeCategory: only what the mod uses.
package net.minecraft.data.recipes;

public enum RecipeCategory {
}
