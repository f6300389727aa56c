// Stand-in for Minecraft's ChunkAccess: only what the mod uses.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
