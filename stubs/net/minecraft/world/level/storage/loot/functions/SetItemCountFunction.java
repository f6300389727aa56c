// Stand-in for Minecraft's SetItemCountFunction: only what the mod uses.
package net.minecraft.world.level.storage.loot.functions;

public class SetItemCountFunction {
}
