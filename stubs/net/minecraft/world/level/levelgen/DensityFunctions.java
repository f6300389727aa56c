// Stand-in for Minecraft's DensityFunctions: the built-in density functions, computed plainly.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;

import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

import org.jetbrains.annotations.Nullable;

/**
 * The built-in functions keep their arguments and compute their value at the block position
 * asked; interpolation is the identity here, since the stand-in evaluates every block, and a flat
 * cache keeps the last column's value.
 */
public final class DensityFunctions {

    private DensityFunctions() {
    }

    /** zero */
    public static DensityFunction m_208263_() {
        return m_208264_(0.0);
    }

    /** constant */
    public static DensityFunction m_208264_(double value) {
        return new Constant(value);
    }

    /** yClampedGradient: fromValue at or below fromY, toValue at or above toY, linear between */
    public static DensityFunction m_208266_(int fromY, int toY, double fromValue, double toValue) {
        return new YClampedGradient(fromY, toY, fromValue, toValue);
    }

    /** interpolated */
    public static DensityFunction m_208281_(DensityFunction function) {
        return new Marker("interpolated", function);
    }

    /** flatCache */
    public static DensityFunction m_208361_(DensityFunction function) {
        return new Marker("flat_cache", function);
    }

    /** add */
    public static DensityFunction m_208293_(DensityFunction a, DensityFunction b) {
        return new TwoArguments("add", a, b, Double::sum);
    }

    /** mul */
    public static DensityFunction m_208363_(DensityFunction a, DensityFunction b) {
        return new TwoArguments("mul", a, b, (x, y) -> x * y);
    }

    /** min */
    public static DensityFunction m_208375_(DensityFunction a, DensityFunction b) {
        return new TwoArguments("min", a, b, Math::min);
    }

    /** max */
    public static DensityFunction m_208382_(DensityFunction a, DensityFunction b) {
        return new TwoArguments("max", a, b, Math::max);
    }

    /** noise, sampled at (x * xzScale, y * yScale, z * xzScale) */
    public static DensityFunction m_208368_(Holder<NormalNoise.NoiseParameters> noise, double xzScale, double yScale) {
        return new Noise(noise, null, xzScale, yScale);
    }

    /** lerp: a + delta * (b - a), with a constant a */
    public static DensityFunction m_224030_(DensityFunction delta, double a, DensityFunction b) {
        return new Lerp(delta, a, b);
    }

    /** A unary map of a function's value, as the clamp and squeeze methods make. */
    static DensityFunction map(DensityFunction argument, String name, DoubleUnaryOperator operator) {
        return new Mapped(name, argument, operator);
    }

    /** Plain bounds of a function: its minimum and maximum under the operator, over the corners. */
    private static double[] bounds(DensityFunction f, DoubleUnaryOperator operator) {
        double a = operator.applyAsDouble(f.m_207402_());
        double b = operator.applyAsDouble(f.m_207401_());
        return new double[] {Math.min(a, b), Math.max(a, b)};
    }

    /** A function defined in a registry, reached through its holder. */
    public record HolderHolder(Holder<DensityFunction> function) implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            return function.m_203334_().m_207386_(context);
        }

        @Override
        public void m_207362_(double[] array, ContextProvider provider) {
            function.m_203334_().m_207362_(array, provider);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new HolderHolder(Holder.m_205709_(function.m_203334_().m_207456_(visitor))));
        }

        @Override
        public double m_207402_() {
            return function.m_203334_().m_207402_();
        }

        @Override
        public double m_207401_() {
            return function.m_203334_().m_207401_();
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            // The game's HolderHolder throws UnsupportedOperationException from codec(); this stub
            // returns a unit codec instead.
            return KeyDispatchDataCodec.m_216238_(MapCodec.unit(this));
        }
    }

    private record Constant(double value) implements DensityFunction.SimpleFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            return value;
        }

        @Override
        public double m_207402_() {
            return value;
        }

        @Override
        public double m_207401_() {
            return value;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            // A unit codec writes no fields and decodes to this very instance, unlike the game's
            // codecs, which write the function's arguments.
            return KeyDispatchDataCodec.m_216238_(MapCodec.unit(this));
        }
    }

    private record YClampedGradient(int fromY, int toY, double fromValue, double toValue)
            implements DensityFunction.SimpleFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            double t = (context.m_207114_() - fromY) / (double) (toY - fromY);
            t = Math.max(0.0, Math.min(1.0, t));
            return fromValue + t * (toValue - fromValue);
        }

        @Override
        public double m_207402_() {
            return Math.min(fromValue, toValue);
        }

        @Override
        public double m_207401_() {
            return Math.max(fromValue, toValue);
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            return KeyDispatchDataCodec.m_216238_(MapCodec.unit(this));
        }
    }

    /**
     * Interpolation and caching marks: the argument's value. A flat cache computes its argument
     * once per column, at y 0, as the game's does, keeping the last column per thread.
     */
    private record Marker(String kind, DensityFunction argument, ThreadLocal<double[]> column) implements DensityFunction {
        private Marker(String kind, DensityFunction argument) {
            this(kind, argument, kind.equals("flat_cache") ? ThreadLocal.withInitial(() -> new double[] {Double.NaN, 0, 0}) : null);
        }

        @Override
        public double m_207386_(FunctionContext context) {
            if (column == null) return argument.m_207386_(context);
            double[] last = column.get();
            int x = context.m_207115_();
            int z = context.m_207113_();
            if (last[1] != x || last[2] != z || Double.isNaN(last[0])) {
                // The game's flat cache, once a noise chunk fills it, samples each 4 by 4 quart
                // column at its corner and y 0; here each block column is sampled at its own x and
                // z.
                last[0] = argument.m_207386_(new DensityFunction.SinglePointContext(x, 0, z));
                last[1] = x;
                last[2] = z;
            }
            return last[0];
        }

        @Override
        public void m_207362_(double[] array, ContextProvider provider) {
            provider.m_207207_(array, this);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new Marker(kind, argument.m_207456_(visitor)));
        }

        @Override
        public double m_207402_() {
            return argument.m_207402_();
        }

        @Override
        public double m_207401_() {
            return argument.m_207401_();
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            return KeyDispatchDataCodec.m_216238_(MapCodec.unit(this));
        }
    }

    private record Mapped(String kind, DensityFunction argument, DoubleUnaryOperator operator) implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            return operator.applyAsDouble(argument.m_207386_(context));
        }

        @Override
        public void m_207362_(double[] array, ContextProvider provider) {
            provider.m_207207_(array, this);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new Mapped(kind, argument.m_207456_(visitor), operator));
        }

        @Override
        public double m_207402_() {
            // For a clamp these bounds are the argument's own bounds clamped, whereas the game's
            // clamp reports its two limits as its bounds.
            return bounds(argument, operator)[0];
        }

        @Override
        public double m_207401_() {
            return bounds(argument, operator)[1];
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            return KeyDispatchDataCodec.m_216238_(MapCodec.unit(this));
        }
    }

    private record TwoArguments(String kind, DensityFunction a, DensityFunction b, DoubleBinaryOperator operator)
            implements DensityFunction {
        /** As the game's: a product whose first factor is zero skips the second. */
        @Override
        public double m_207386_(FunctionContext context) {
            double first = a.m_207386_(context);
            if (first == 0.0 && kind.equals("mul")) return 0.0;
            // For min and max this stub always computes the second argument; the game's skips it
            // when the first already decides the result against the second's bounds.
            return operator.applyAsDouble(first, b.m_207386_(context));
        }

        @Override
        public void m_207362_(double[] array, ContextProvider provider) {
            provider.m_207207_(array, this);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new TwoArguments(kind, a.m_207456_(visitor), b.m_207456_(visitor), operator));
        }

        @Override
        public double m_207402_() {
            return corners()[0];
        }

        @Override
        public double m_207401_() {
            return corners()[1];
        }

        /** The operator over the four corners of the arguments' ranges. */
        private double[] corners() {
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for (double x : new double[] {a.m_207402_(), a.m_207401_()}) {
                for (double y : new double[] {b.m_207402_(), b.m_207401_()}) {
                    double v = operator.applyAsDouble(x, y);
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
            return new double[] {min, max};
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            return KeyDispatchDataCodec.m_216238_(MapCodec.unit(this));
        }
    }

    /** A noise; 0 until a {@link RandomState} has made the noise for it. */
    record Noise(Holder<NormalNoise.NoiseParameters> noiseData, @Nullable NormalNoise noise, double xzScale, double yScale)
            implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            if (noise == null) return 0.0;
            return noise.m_75380_(context.m_207115_() * xzScale, context.m_207114_() * yScale, context.m_207113_() * xzScale);
        }

        @Override
        public void m_207362_(double[] array, ContextProvider provider) {
            provider.m_207207_(array, this);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            // The game's noise also passes its noise holder through the visitor, which is how a
            // random state supplies the noise; here the node goes to the visitor unchanged.
            return visitor.m_214017_(this);
        }

        /** The stand-in's noises stay within [-1, 1]. */
        @Override
        public double m_207402_() {
            // Fixed bounds, unlike the game's, which derive them from the noise's own maximum
            // value.
            return -1.0;
        }

        @Override
        public double m_207401_() {
            return 1.0;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            return KeyDispatchDataCodec.m_216238_(MapCodec.unit(this));
        }
    }

    private record Lerp(DensityFunction delta, double a, DensityFunction b) implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            double t = delta.m_207386_(context);
            return t == 0.0 ? a : a + t * (b.m_207386_(context) - a);
        }

        @Override
        public void m_207362_(double[] array, ContextProvider provider) {
            provider.m_207207_(array, this);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new Lerp(delta.m_207456_(visitor), a, b.m_207456_(visitor)));
        }

        @Override
        public double m_207402_() {
            // Assumes a delta within [0, 1]; the game's lerp is built from add and mul, whose
            // bounds span the delta's whole range.
            return Math.min(a, b.m_207402_());
        }

        @Override
        public double m_207401_() {
            return Math.max(a, b.m_207401_());
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            return KeyDispatchDataCodec.m_216238_(MapCodec.unit(this));
        }
    }
}
