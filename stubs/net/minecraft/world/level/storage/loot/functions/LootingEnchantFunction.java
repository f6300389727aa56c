// Stand-in for Minecraft's LootingEnchantFunction: only what the mod uses.
package net.minecraft.world.level.storage.loot.functions;

public class LootingEnchantFunction {
}
