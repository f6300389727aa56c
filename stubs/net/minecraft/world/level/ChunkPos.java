// Stand-in for Minecraft's ChunkPos: only what the mod uses.
package net.minecraft.world.level;

public class ChunkPos {
}
