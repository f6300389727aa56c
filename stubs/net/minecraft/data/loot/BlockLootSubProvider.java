// Stand-in for Minecraft's BlockLootSubProvider: only what the mod uses.
package net.minecraft.data.loot;

public class BlockLootSubProvider {
}
