// Stand-in for Minecraft's CopyBlockState: only what the mod uses.
package net.minecraft.world.level.storage.loot.functions;

public class CopyBlockState {
}
