// Stand-in for Minecraft's PlacementUtils: the common placement modifiers, keeping their settings.
package net.minecraft.data.worldgen.placement;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

public class PlacementUtils {
    /** HEIGHTMAP: to the motion-blocking surface */
    public static final PlacementModifier f_195352_ = new Kept("heightmap", List.of(Heightmap.Types.MOTION_BLOCKING));
    /** To the ocean floor, as vanilla's tree placement puts trees. */
    static final PlacementModifier OCEAN_FLOOR = new Kept("heightmap", List.of(Heightmap.Types.OCEAN_FLOOR));

    private PlacementUtils() {
    }

    /** countExtra: count times, plus extra more with the given chance */
    public static PlacementModifier m_195364_(int count, float extraChance, int extraCount) {
        return new Kept("count_extra", List.of(count, extraChance, extraCount));
    }

    /** inlinePlaced: the feature with its configuration, placed without modifiers */
    public static <FC extends FeatureConfiguration, F extends Feature<FC>> Holder<PlacedFeature> m_206495_(F feature, FC config) {
        return Holder.m_205709_(new PlacedFeature(Holder.m_205709_(new ConfiguredFeature<>(feature, config)), List.of()));
    }

    /**
     * A vanilla modifier that keeps its kind and settings; the stand-in decorates no chunk, so it
     * hands the position on unchanged.
     */
    private static final class Kept extends PlacementModifier {
        private final String kind;
        private final List<Object> settings;

        private Kept(String kind, List<Object> settings) {
            this.kind = kind;
            this.settings = settings;
        }

        @Override
        public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos pos) {
            return Stream.of(pos);
        }

        /** The type's codec gives back this very modifier. */
        @Override
        public PlacementModifierType<?> m_183327_() {
            return () -> Codec.unit(() -> this);
        }

        @Override
        public String toString() {
            return kind + settings;
        }
    }
}
