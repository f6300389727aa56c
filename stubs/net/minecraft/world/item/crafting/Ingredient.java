// Stand-in for Minecraft's Ingredient: only what the mod uses.
package net.minecraft.world.item.crafting;

public class Ingredient {
}
