// Stand-in for Minecraft's LevelSimulatedReader: a level as tree growth reads it.
package net.minecraft.world.level;

public interface LevelSimulatedReader {
}
