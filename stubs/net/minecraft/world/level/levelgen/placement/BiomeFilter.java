// Stand-in for Minecraft's BiomeFilter: keeps positions whose biome lists the feature.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class BiomeFilter extends PlacementFilter {
    private static final BiomeFilter INSTANCE = new BiomeFilter();

    private BiomeFilter() {
    }

    /** biome */
    public static BiomeFilter m_191561_() {
        return INSTANCE;
    }

    /** Whether the biome at the position lists the placed feature being placed. */
    @Override
    protected boolean m_213917_(PlacementContext context, RandomSource random, BlockPos pos) {
        PlacedFeature feature = context.topFeature()
                .orElseThrow(() -> new IllegalStateException("A biome filter needs the placed feature it filters"));
        // Minecraft asks the chunk generator for the biome's generation settings; this reads the
        // biome's own.
        return context.m_191831_().m_204166_(pos).m_203334_().m_47536_().hasFeature(feature);
    }

    /** The type's codec gives back this very modifier. */
    @Override
    public PlacementModifierType<?> m_183327_() {
        return () -> Codec.unit(() -> this);
    }
}
