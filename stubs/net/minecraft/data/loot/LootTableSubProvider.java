// Stand-in for Minecraft's LootTableSubProvider: only what the mod uses.
package net.minecraft.data.loot;

public interface LootTableSubProvider {
}
