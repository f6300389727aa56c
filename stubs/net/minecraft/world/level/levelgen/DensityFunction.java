// Stand-in for Minecraft's DensityFunction: a value per block position, with its nested types.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

import net.minecraft.util.KeyDispatchDataCodec;

/**
 * The Visitor here has only apply, where the game's also has visitNoise, through which a random
 * state fills in noises.
 */
public interface DensityFunction {
    /** HOLDER_HELPER_CODEC: a density function written inline or by its registry id. */
    Codec<DensityFunction> f_208218_ = new Codec<>() {
    };

    /** compute */
    double m_207386_(FunctionContext context);

    /** fillArray */
    void m_207362_(double[] array, ContextProvider provider);

    /** mapAll */
    DensityFunction m_207456_(Visitor visitor);

    /** minValue */
    double m_207402_();

    /** maxValue */
    double m_207401_();

    /** codec */
    KeyDispatchDataCodec<? extends DensityFunction> m_214023_();

    /** clamp */
    default DensityFunction m_208220_(double min, double max) {
        return DensityFunctions.map(this, "clamp", v -> Math.max(min, Math.min(max, v)));
    }

    /** quarterNegative */
    default DensityFunction m_208233_() {
        return DensityFunctions.map(this, "quarter_negative", v -> v > 0.0 ? v : v * 0.25);
    }

    /** squeeze: clamps to [-1, 1], then v / 2 - v^3 / 24 */
    default DensityFunction m_208234_() {
        return DensityFunctions.map(this, "squeeze", v -> {
            double c = Math.max(-1.0, Math.min(1.0, v));
            return c / 2.0 - c * c * c / 24.0;
        });
    }

    /** The block position a density function is asked about. */
    interface FunctionContext {
        /** blockX */
        int m_207115_();

        /** blockY */
        int m_207114_();

        /** blockZ */
        int m_207113_();
    }

    /** A single block position. */
    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
        @Override
        public int m_207115_() {
            return blockX;
        }

        @Override
        public int m_207114_() {
            return blockY;
        }

        @Override
        public int m_207113_() {
            return blockZ;
        }
    }

    /** Hands out the contexts of an array of positions. */
    interface ContextProvider {
        /** fillAllDirectly: computes the function at each index's context */
        void m_207207_(double[] array, DensityFunction function);
    }

    /** Rebuilds a tree of density functions, one node at a time. */
    @FunctionalInterface
    interface Visitor {
        /** apply */
        DensityFunction m_214017_(DensityFunction function);
    }

    /** A function with no arguments: fills arrays and maps itself directly. */
    interface SimpleFunction extends DensityFunction {
        @Override
        default void m_207362_(double[] array, ContextProvider provider) {
            provider.m_207207_(array, this);
        }

        @Override
        default DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(this);
        }
    }
}
