// Stand-in for Minecraft's LootDataResolver: only what the mod uses.
package net.minecraft.world.level.storage.loot;

public interface LootDataResolver {
}
