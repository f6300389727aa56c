// Stand-in for Minecraft's CustomRecipe: only what the mod uses.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
}
