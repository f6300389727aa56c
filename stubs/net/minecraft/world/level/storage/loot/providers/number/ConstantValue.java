// Stand-in for Minecraft's ConstantValue: only what the mod uses.
package net.minecraft.world.level.storage.loot.providers.number;

public class ConstantValue {
}
