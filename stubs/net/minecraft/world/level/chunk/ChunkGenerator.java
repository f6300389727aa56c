// Stand-in for Minecraft's ChunkGenerator: its biome source and the heights it generates.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class ChunkGenerator {
    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    /** getBiomeSource */
    public BiomeSource m_62218_() {
        return biomeSource;
    }

    /** getBaseHeight: the y just above the highest generated block of the column */
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    /** getFirstOccupiedHeight: the highest generated block of the column */
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return m_214096_(x, z, type, level, random) - 1;
    }
}
