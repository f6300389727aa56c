// Stand-in for Minecraft's Heightmap: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class Heightmap {
}
