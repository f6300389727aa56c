// Stand-in for Minecraft's NoiseBasedChunkGenerator: only what the mod uses.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
}
