// Stand-in for Minecraft's NoiseBasedChunkGenerator: blocks and heights read off the final density, then the surface rule.
package net.minecraft.world.level.levelgen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    /** Flags of the terrain's writes: clients only, no shape updates, no onPlace (the game writes sections directly). */
    private static final int RAW = 2 | 16 | 1024;

    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    /** generatorSettings */
    public Holder<NoiseGeneratorSettings> m_224341_() {
        return settings;
    }

    /** getSeaLevel: the settings' sea level */
    @Override
    public int m_6337_() {
        return settings.m_203334_().seaLevel();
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

    /**
     * fillFromNoise and buildSurface, plainly: every block of the chunk whose final density is
     * positive is the settings' default block, any other below the sea level the default fluid;
     * then the surface rule turns the default blocks it picks, column by column, as the game's
     * surface system does. No aquifers, no carvers.
     */
    @Override
    public void buildTerrain(ServerLevel level, ChunkPos chunk, RandomState random) {
        NoiseGeneratorSettings s = settings.m_203334_();
        int bottom = Math.max(s.noiseSettings().minY(), level.m_141937_());
        int top = Math.min(s.noiseSettings().minY() + s.noiseSettings().height(), level.m_151558_());
        DensityFunction density = random.m_224578_().f_209391_();
        BlockState[][] columns = new BlockState[256][];
        int[] heights = new int[256];
        for (int i = 0; i < 256; i++) {
            int x = chunk.m_45604_() + (i & 15);
            int z = chunk.m_45605_() + (i >> 4);
            BlockState[] column = new BlockState[top - bottom];
            heights[i] = bottom;
            for (int y = top - 1; y >= bottom; y--) {
                double value = density.m_207386_(new DensityFunction.SinglePointContext(x, y, z));
                // The game fills open blocks below y -54, or below the sea level if that is lower,
                // with lava. Here the default fluid reaches down to the bottom.
                BlockState state = value > 0.0 ? s.defaultBlock() : y < s.seaLevel() ? s.defaultFluid() : null;
                if (state == null || state.m_60795_()) continue;
                column[y - bottom] = state;
                if (heights[i] == bottom) heights[i] = y + 1;
            }
            columns[i] = column;
        }
        Map<Long, Holder<Biome>> biomes = new HashMap<>();
        for (int i = 0; i < 256; i++) {
            buildSurface(level, random, s, columns, heights, i, chunk.m_45604_() + (i & 15), chunk.m_45605_() + (i >> 4), bottom, biomes);
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 256; i++) {
            for (int y = bottom; y < heights[i]; y++) {
                BlockState state = columns[i][y - bottom];
                if (state != null) level.m_6933_(pos.m_122178_(chunk.m_45604_() + (i & 15), y, chunk.m_45605_() + (i >> 4)), state, RAW, 0);
            }
        }
    }

    /** One column of buildSurface: the surface rule at each default block, from the top down. */
    private void buildSurface(ServerLevel level, RandomState random, NoiseGeneratorSettings s, BlockState[][] columns,
                              int[] heights, int i, int x, int z, int bottom, Map<Long, Holder<Biome>> biomes) {
        BlockState[] column = columns[i];
        int above = 0;
        int runBottom = Integer.MAX_VALUE;
        for (int y = heights[i] - 1; y >= bottom; y--) {
            BlockState state = column[y - bottom];
            if (state == null) {
                above = 0;
                continue;
            }
            // Fluids set no water height here, where the game's surface system records the top of
            // the water for the rule's water conditions.
            if (!state.m_60819_().m_76178_()) continue;
            if (runBottom >= y) {
                runBottom = bottom;
                for (int below = y - 1; below >= bottom; below--) {
                    BlockState under = column[below - bottom];
                    if (under == null || !under.m_60819_().m_76178_()) {
                        runBottom = below + 1;
                        break;
                    }
                }
            }
            above++;
            if (state != s.defaultBlock()) continue;
            int blockY = y;
            SurfaceRules.Context context = new SurfaceRules.Context(x, y, z, above, y - runBottom + 1,
                    () -> biomes.computeIfAbsent(BlockPos.m_121882_(x >> 2, blockY >> 2, z >> 2),
                            key -> level.m_204166_(new BlockPos(x, blockY, z))),
                    () -> steep(heights, i), random);
            BlockState surface = s.surfaceRule().apply(context);
            if (surface != null) column[y - bottom] = surface;
        }
    }

    /** The steep condition, as the game's: the column's neighbours within the chunk differ by 4 or more to the south or west. */
    private static boolean steep(int[] heights, int i) {
        int x = i & 15;
        int z = i >> 4;
        if (heights[x | Math.min(z + 1, 15) << 4] >= heights[x | Math.max(z - 1, 0) << 4] + 4) return true;
        return heights[Math.max(x - 1, 0) | z << 4] >= heights[Math.min(x + 1, 15) | z << 4] + 4;
    }
}
