// Stand-in for Minecraft's RarityFilter: keeps a position once in so many tries.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class RarityFilter extends PlacementFilter {
    private final int chance;

    private RarityFilter(int chance) {
        this.chance = chance;
    }

    /** onAverageOnceEvery */
    public static RarityFilter m_191900_(int chance) {
        return new RarityFilter(chance);
    }

    @Override
    protected boolean m_213917_(PlacementContext context, RandomSource random, BlockPos pos) {
        return random.m_188501_() < 1.0F / chance;
    }

    /** The type's codec gives back this very modifier. */
    @Override
    public PlacementModifierType<?> m_183327_() {
        return () -> Codec.unit(() -> this);
    }
}
