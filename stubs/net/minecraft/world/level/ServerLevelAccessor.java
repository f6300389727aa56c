// Stand-in for Minecraft's ServerLevelAccessor: only what the mod uses.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
