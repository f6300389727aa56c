// Stand-in for Minecraft's ShapedRecipeBuilder: only what the mod uses.
package net.minecraft.data.recipes;

public class ShapedRecipeBuilder {
}
