// Stand-in for Minecraft's ChunkGeneratorStructureState: only what the mod uses.
package net.minecraft.world.level.chunk;

public class ChunkGeneratorStructureState {
}
