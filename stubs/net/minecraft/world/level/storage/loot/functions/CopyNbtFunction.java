// Stand-in for Minecraft's CopyNbtFunction: only what the mod uses.
package net.minecraft.world.level.storage.loot.functions;

public class CopyNbtFunction {
}
