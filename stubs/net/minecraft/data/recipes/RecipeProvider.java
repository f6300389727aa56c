// Stand-in for Minecraft's RecipeProvider: only what the mod uses.
package net.minecraft.data.recipes;

public class RecipeProvider {
}
