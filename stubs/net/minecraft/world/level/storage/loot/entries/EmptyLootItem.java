// Stand-in for Minecraft's EmptyLootItem: only what the mod uses.
package net.minecraft.world.level.storage.loot.entries;

public class EmptyLootItem extends LootPoolSingletonContainer {
}
