// Stand-in for Minecraft's BuiltInLootTables: only what the mod uses.
package net.minecraft.world.level.storage.loot;

public class BuiltInLootTables {
}
