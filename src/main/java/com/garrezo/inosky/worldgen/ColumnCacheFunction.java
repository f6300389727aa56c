/*
 * Memoizes another density function per block column. A 256-slot table, created on the first
 * compute call and kept by this instance, stores one (x, z, value) per slot; y is not part of the
 * key, so any height in a stored column reuses its value. Min, max and array filling pass through
 * to the argument or provider.
 */
package com.garrezo.inosky.worldgen;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * A per-column cache in front of its argument: one value for each of a 16x16 table of
 * columns, matched on the exact block x and z, so a different column always recomputes.
 */
public final class ColumnCacheFunction implements DensityFunction {
    public static final KeyDispatchDataCodec<ColumnCacheFunction> CODEC = KeyDispatchDataCodec.m_216238_(
            RecordCodecBuilder.mapCodec(i -> i.group(
                    DensityFunction.f_208218_.fieldOf("argument").forGetter(ColumnCacheFunction::wrapped)
            ).apply(i, ColumnCacheFunction::new)));

    private static final int SIZE = 16 * 16;
    private final DensityFunction wrapped;
    private Entry[] cache;

    private record Entry(int x, int z, double value) {
    }

    public ColumnCacheFunction(DensityFunction wrapped) {
        this.wrapped = wrapped;
    }

    public DensityFunction wrapped() {
        return wrapped;
    }

    @Override
    public double m_207386_(FunctionContext context) {
        int x = context.m_207115_();
        int z = context.m_207113_();
        Entry[] cache = this.cache;
        if (cache == null) {
            cache = new Entry[SIZE];
            this.cache = cache;
        }
        // Low four bits of each coordinate pick the slot: x=35, z=-2 gives 3 | (14 << 4) = 227.
        int slot = (x & 15) | ((z & 15) << 4);
        Entry hit = cache[slot];
        // Columns 16 apart share a slot, so the exact x and z check makes them overwrite each
        // other rather than return a wrong value.
        if (hit != null && hit.x == x && hit.z == z) {
            return hit.value;
        }
        double value = wrapped.m_207386_(context);
        cache[slot] = new Entry(x, z, value);
        return value;
    }

    @Override
    public void m_207362_(double[] array, ContextProvider provider) {
        provider.m_207207_(array, this);
    }

    @Override
    public DensityFunction m_207456_(Visitor visitor) {
        // A new wrapper round the visited argument, so its table starts empty.
        return visitor.m_214017_(new ColumnCacheFunction(wrapped.m_207456_(visitor)));
    }

    @Override
    public double m_207402_() {
        return wrapped.m_207402_();
    }

    @Override
    public double m_207401_() {
        return wrapped.m_207401_();
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
        return CODEC;
    }
}
