// Stand-in for Minecraft's WorldGenRegion: the level view that world generation writes through.
package net.minecraft.server.level;

import net.minecraft.world.level.WorldGenLevel;

public abstract class WorldGenRegion implements WorldGenLevel {
}
