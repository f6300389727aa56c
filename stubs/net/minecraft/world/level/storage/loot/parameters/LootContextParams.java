// Stand-in for Minecraft's LootContextParams: only what the mod uses.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
}
