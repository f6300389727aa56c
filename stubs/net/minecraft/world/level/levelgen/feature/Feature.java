// Stand-in for Minecraft's Feature: places itself at a position, with its configuration.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.RandomPatchConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    /** SIMPLE_BLOCK */
    public static final Feature<SimpleBlockConfiguration> f_65741_ = new Vanilla<>("simple_block");
    /** TREE */
    public static final Feature<net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration> f_65760_ = new Vanilla<>("tree");
    /** RANDOM_PATCH */
    public static final Feature<RandomPatchConfiguration> f_65761_ = new Vanilla<>("random_patch");

    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec;
    }

    /** place: true when something was placed */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    /** A vanilla feature; the stand-in host places none of them. */
    private static final class Vanilla<FC extends FeatureConfiguration> extends Feature<FC> {
        private final String name;

        /** The stand-in reads no vanilla configuration, so these features have no codec. */
        private Vanilla(String name) {
            super(null);
            this.name = name;
        }

        @Override
        public boolean m_142674_(FeaturePlaceContext<FC> context) {
            // Always false and places no block, unlike Minecraft's simple block, tree and random
            // patch features.
            return false;
        }

        @Override
        public String toString() {
            return "minecraft:" + name;
        }
    }
}
