// Stand-in for Minecraft's NoiseBasedChunkGenerator: heights read off the final density.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    /**
     * getBaseHeight: one above the highest block of the generated range where the random state's
     * final density is positive (solid), or the bottom of the range where there is none. Fluids are
     * not generated, so every kind of height is the same here.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        NoiseSettings noise = settings.m_203334_().noiseSettings();
        int bottom = Math.max(noise.minY(), level.m_141937_());
        int top = Math.min(noise.minY() + noise.height(), level.m_151558_()) - 1;
        DensityFunction density = random.m_224578_().f_209391_();
        for (int y = top; y >= bottom; y--) {
            if (density.m_207386_(new DensityFunction.SinglePointContext(x, y, z)) > 0.0) return y + 1;
        }
        return bottom;
    }
}
