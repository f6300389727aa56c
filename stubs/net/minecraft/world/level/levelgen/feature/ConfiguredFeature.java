// Stand-in for Minecraft's ConfiguredFeature: a feature with its configuration.
package net.minecraft.world.level.levelgen.feature;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** @param f_65377_ feature, @param f_65378_ config */
public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F f_65377_, FC f_65378_) {

    /** place: true when something was placed */
    public boolean m_224953_(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Unlike Minecraft, this does not first check that the level may be written at the origin.
        return f_65377_.m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, generator, random, origin, f_65378_));
    }
}
