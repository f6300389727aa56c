// Stand-in for Minecraft's InventoryChangeTrigger: only what the mod uses.
package net.minecraft.advancements.critereon;

public class InventoryChangeTrigger {
}
