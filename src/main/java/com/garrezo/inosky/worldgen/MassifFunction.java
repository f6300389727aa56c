package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * One face of the Upper Yard massifs as a density function: {@link #STRENGTH} gives
 * {@link UpperYardMassifs#strength}, and {@link #LIFT} gives {@link UpperYardMassifs#lift} scaled
 * down by {@code BLOCKS_PER_OFFSET}.
 */
public final class MassifFunction implements DensityFunction.SimpleFunction {
    /** Blocks of lift per unit of output. */
    private static final double BLOCKS_PER_OFFSET = 53.333333333333336;

    /** Upper bound of the lift output. */
    private static final double MAX_LIFT = 1.5;

    public static final MassifFunction STRENGTH = new MassifFunction(false);
    public static final MassifFunction LIFT = new MassifFunction(true);

    public static final KeyDispatchDataCodec<MassifFunction> STRENGTH_CODEC = KeyDispatchDataCodec.m_216238_(MapCodec.unit(STRENGTH));
    public static final KeyDispatchDataCodec<MassifFunction> LIFT_CODEC = KeyDispatchDataCodec.m_216238_(MapCodec.unit(LIFT));

    private final boolean lift;

    private MassifFunction(boolean lift) {
        this.lift = lift;
    }

    @Override
    public double m_207386_(DensityFunction.FunctionContext context) {
        long seed = OverworldLookup.seed();
        // The x and z are read from the context; both faces ignore y, so the output is constant up
        // each column.
        return lift
                ? UpperYardMassifs.lift(seed, context.m_207115_(), context.m_207113_()) / BLOCKS_PER_OFFSET
                : UpperYardMassifs.strength(seed, context.m_207115_(), context.m_207113_());
    }

    @Override
    public double m_207402_() {
        return 0.0;
    }

    @Override
    public double m_207401_() {
        // The bounds are fixed, not measured, so lifts above 80 blocks would exceed the stated
        // maximum.
        return lift ? MAX_LIFT : 1.0;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
        // Each instance returns its own codec so the serialized form decodes back to the same
        // face.
        return lift ? LIFT_CODEC : STRENGTH_CODEC;
    }
}
