// Stand-in for Minecraft's PlacedFeature: a configured feature with its placement modifiers, placed through them.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** @param f_191775_ feature, @param f_191776_ placement */
public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> f_191775_, List<PlacementModifier> f_191776_) {

    /**
     * placeWithBiomeCheck: the configured feature at every position the modifiers make of the
     * origin, in turn; true when any placed something.
     */
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // The top feature is always this one, as in Minecraft's placeWithBiomeCheck, while
        // Minecraft's place passes none.
        PlacementContext context = new PlacementContext(level, generator, Optional.of(this));
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier modifier : f_191776_) {
            positions = positions.flatMap(pos -> modifier.m_213676_(context, random, pos));
        }
        ConfiguredFeature<?, ?> feature = f_191775_.m_203334_();
        boolean placed = false;
        for (BlockPos pos : positions.toList()) {
            placed |= feature.m_224953_(level, generator, random, pos);
        }
        return placed;
    }
}
