// Stand-in for Minecraft's SpecialRecipeBuilder: only what the mod uses.
package net.minecraft.data.recipes;

public class SpecialRecipeBuilder {
}
