// Stand-in for Minecraft's SingleItemRecipeBuilder: only what the mod uses.
package net.minecraft.data.recipes;

public class SingleItemRecipeBuilder {
}
