/*
 * Gives world generation the island mask of each column as a density function, using the overworld
 * seed and counting only islands that SkyOcean.FILTER admits. Each thread keeps the last column it
 * asked about, so repeated samples in the same x,z column skip the grid lookup.
 */
package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Density function giving the island mask of a column, in {@code [0, 1]}, for islands
 * {@link SkyOcean#FILTER} admits.
 */
public final class IslandMaskFunction implements DensityFunction.SimpleFunction {
    public static final IslandMaskFunction INSTANCE = new IslandMaskFunction();
    public static final KeyDispatchDataCodec<IslandMaskFunction> CODEC = KeyDispatchDataCodec.m_216238_(MapCodec.unit(INSTANCE));

    @Override
    public double m_207386_(DensityFunction.FunctionContext context) {
        int x = context.m_207115_();
        int z = context.m_207113_();

        Column column = CACHE.get();
        // The height is never read, so every sample up one column reuses the value cached by the
        // first. The Integer.MIN_VALUE start forces a miss on the first call.
        if (column.x == x && column.z == z) return column.value;

        double value = IslandCells.mask(OverworldLookup.seed(), x, z, SkyOcean.FILTER);
        column.x = x;
        column.z = z;
        column.value = value;
        return value;
    }

    /** The last column asked about on this thread, and its value. */
    private static final class Column {
        int x = Integer.MIN_VALUE;
        int z = Integer.MIN_VALUE;
        double value;
    }

    /**
     * Column is mutable and has no locking, so each thread gets its own instead of sharing one.
     */
    private static final ThreadLocal<Column> CACHE = ThreadLocal.withInitial(Column::new);

    /**
     * The declared minimum and maximum must contain every mask value returned.
     */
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

    private IslandMaskFunction() {
    }
}
