// Stand-in for Minecraft's ChunkGenerator: only what the mod uses.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
