// Stand-in for Minecraft's LootPool: only what the mod uses.
package net.minecraft.world.level.storage.loot;

public class LootPool {
}
