// Stand-in for Minecraft's ShapelessRecipeBuilder: only what the mod uses.
package net.minecraft.data.recipes;

public class ShapelessRecipeBuilder {
}
