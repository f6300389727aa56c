package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Density function blending, per column, whether the islands around are Upper Yards: {@code 1}
 * for an Upper Yard, {@code 0} for any other kind or no island.
 */
public final class IslandKindFunction implements DensityFunction.SimpleFunction {
    public static final IslandKindFunction INSTANCE = new IslandKindFunction();
    public static final KeyDispatchDataCodec<IslandKindFunction> CODEC = KeyDispatchDataCodec.m_216238_(MapCodec.unit(INSTANCE));

    /** Value where there is no Upper Yard. */
    private static final double NO_ISLAND = 0.0;

    @Override
    public double m_207386_(DensityFunction.FunctionContext context) {
        int x = context.m_207115_(), z = context.m_207113_();
        Column column = CACHE.get();
        // Density functions are sampled many times per column at different y; the one-entry cache
        // per thread skips the grid blend when x and z repeat.
        if (column.x == x && column.z == z) return column.value;

        double value = IslandCells.grid().blend(OverworldLookup.seed(), x, z, SkyOcean.FILTER,
                cell -> IslandCells.kindOf(cell) == IslandCells.IslandKind.UPPER_YARD ? 1.0 : NO_ISLAND, NO_ISLAND);
        column.x = x;
        column.z = z;
        column.value = value;
        return value;
    }

    @Override
    public double m_207402_() {
        // The minimum and maximum must bound every value; the blend of 0 and 1 stays in [0, 1].
        return NO_ISLAND;
    }

    @Override
    public double m_207401_() {
        return 1.0;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
        return CODEC;
    }

    /** The last column asked about on this thread, and its value. */
    private static final class Column {
        /**
         * MIN_VALUE works as a "nothing cached" marker; a real query at that exact column would
         * return the default value 0.
         */
        int x = Integer.MIN_VALUE;
        int z = Integer.MIN_VALUE;
        double value;
    }

    private static final ThreadLocal<Column> CACHE = ThreadLocal.withInitial(Column::new);
    private IslandKindFunction() {
    }
}
