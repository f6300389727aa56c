// Stand-in for Minecraft's LevelStem: only what the mod uses.
package net.minecraft.world.level.dimension;

public class LevelStem {
}
