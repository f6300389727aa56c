// Stand-in for Minecraft's SmeltingRecipe: only what the mod uses.
package net.minecraft.world.item.crafting;

public class SmeltingRecipe {
}
