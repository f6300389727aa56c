// Stand-in for Minecraft's BiomeFilter: keeps positions whose biome lists the feature.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** The stand-in decorates no chunk by biome, so this filter passes every position it is asked about. */
public class BiomeFilter extends PlacementFilter {
    private static final BiomeFilter INSTANCE = new BiomeFilter();

    private BiomeFilter() {
    }

    /** biome */
    public static BiomeFilter m_191561_() {
        return INSTANCE;
    }

    @Override
    protected boolean m_213917_(PlacementContext context, RandomSource random, BlockPos pos) {
        return true;
    }

    /** The type's codec gives back this very modifier. */
    @Override
    public PlacementModifierType<?> m_183327_() {
        return () -> Codec.unit(() -> this);
    }
}
