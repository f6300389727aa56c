// Stand-in for Minecraft's LootContextParamSets: only what the mod uses.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
}
