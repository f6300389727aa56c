// Stand-in for Minecraft's ChunkStatus: only what the mod uses.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
}
