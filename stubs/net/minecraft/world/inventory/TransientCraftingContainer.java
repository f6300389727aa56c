// Stand-in for Minecraft's TransientCraftingContainer: only what the mod uses.
package net.minecraft.world.inventory;

public class TransientCraftingContainer implements CraftingContainer {
}
