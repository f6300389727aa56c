// Stand-in for Minecraft's FinishedRecipe: only what the mod uses.
package net.minecraft.data.recipes;

public interface FinishedRecipe {
}
