// Stand-in for Minecraft's SmeltItemFunction: only what the mod uses.
package net.minecraft.world.level.storage.loot.functions;

public class SmeltItemFunction {
}
