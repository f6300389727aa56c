/*
 * Exposes SkyOcean.coverage for a block column as a density value, through one shared instance and
 * a codec that always decodes to that instance. Each thread keeps the last column it evaluated, so
 * repeated queries at the same (x, z) reuse the stored value instead of computing coverage again.
 */
package com.garrezo.inosky.worldgen;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Density function exposing {@link SkyOcean#coverage}, cached per thread for the last queried column.
 */
public final class OceanMaskFunction implements DensityFunction.SimpleFunction {

    public static final OceanMaskFunction INSTANCE = new OceanMaskFunction();

    public static final KeyDispatchDataCodec<OceanMaskFunction> CODEC =
            KeyDispatchDataCodec.m_216238_(MapCodec.unit(OceanMaskFunction.INSTANCE));

    private static final ThreadLocal<Column> CACHE = ThreadLocal.withInitial(Column::new);

    private static final class Column {
        /**
         * Integer.MIN_VALUE marks a thread that has not yet stored any column.
         */
        int x = Integer.MIN_VALUE, z = Integer.MIN_VALUE;
        double value;
    }

    private OceanMaskFunction() {}

    @Override
    public double m_207386_(DensityFunction.FunctionContext ctx) {
        int x = ctx.m_207115_(), z = ctx.m_207113_();
        Column col = CACHE.get();
        // Only x and z are compared, so every height in one column gets the same coverage value.
        if (col.x == x && col.z == z) return col.value;
        double value = SkyOcean.coverage(x, z);
        col.x = x;
        col.z = z;
        col.value = value;
        return value;
    }

    @Override
    public double m_207402_() {
        return 0.0;
    }

    @Override
    public double m_207401_() {
        return 1.0;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
        return CODEC;
    }
}
