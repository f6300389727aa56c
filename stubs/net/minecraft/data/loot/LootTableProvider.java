// Stand-in for Minecraft's LootTableProvider: only what the mod uses.
package net.minecraft.data.loot;

public class LootTableProvider {
}
