// Stand-in for Minecraft's LootPoolSingletonContainer: only what the mod uses.
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolSingletonContainer {
}
