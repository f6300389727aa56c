// Stand-in for Minecraft's GenerationStep: the feature decoration steps, in vanilla's order.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

public class GenerationStep {

    /** The steps features are placed in, first to last. */
    public enum Decoration {
        RAW_GENERATION,
        LAKES,
        LOCAL_MODIFICATIONS,
        UNDERGROUND_STRUCTURES,
        SURFACE_STRUCTURES,
        STRONGHOLDS,
        UNDERGROUND_ORES,
        UNDERGROUND_DECORATION,
        FLUID_SPRINGS,
        VEGETAL_DECORATION,
        TOP_LAYER_MODIFICATION;

        /** CODEC: a step by its name. */
        public static final Codec<Decoration> f_224188_ = new Codec<>() {
        };
    }
}
