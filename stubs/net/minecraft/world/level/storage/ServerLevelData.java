// Stand-in for Minecraft's ServerLevelData: only what the mod uses.
package net.minecraft.world.level.storage;

public interface ServerLevelData {
}
