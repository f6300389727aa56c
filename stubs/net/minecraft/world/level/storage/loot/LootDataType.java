// Stand-in for Minecraft's LootDataType: only what the mod uses.
package net.minecraft.world.level.storage.loot;

public class LootDataType {
}
