// Stand-in for Minecraft's LootDataId: only what the mod uses.
package net.minecraft.world.level.storage.loot;

public class LootDataId {
}
