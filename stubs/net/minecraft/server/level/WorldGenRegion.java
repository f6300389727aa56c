// Stand-in for Minecraft's WorldGenRegion: only what the mod uses.
package net.minecraft.server.level;

import net.minecraft.world.level.WorldGenLevel;

public class WorldGenRegion implements WorldGenLevel {
}
