// Stand-in for Minecraft's LevelAccessor: only what the mod uses.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
