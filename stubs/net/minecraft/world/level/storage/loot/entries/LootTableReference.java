// Stand-in for Minecraft's LootTableReference: only what the mod uses.
package net.minecraft.world.level.storage.loot.entries;

public class LootTableReference extends LootPoolSingletonContainer {
}
