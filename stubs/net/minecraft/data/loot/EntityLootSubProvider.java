// Stand-in for Minecraft's EntityLootSubProvider: only what the mod uses.
package net.minecraft.data.loot;

public class EntityLootSubProvider {
}
