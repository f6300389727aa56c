package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Densité de Weatheria&nbsp;: 1 là où {@link WeatheriaShape#solid} est vrai,
 * -1 ailleurs.
 */
public final class WeatheriaFunction implements DensityFunction.SimpleFunction {

    public static final WeatheriaFunction INSTANCE = new WeatheriaFunction();

    public static final KeyDispatchDataCodec<WeatheriaFunction> CODEC =
            KeyDispatchDataCodec.m_216238_(MapCodec.unit(INSTANCE));

    /** Île de la dernière colonne de chunk, par fil. */
    private static final class Cache {
        long seed;
        int chunkX = Integer.MIN_VALUE;
        int chunkZ = Integer.MIN_VALUE;
        WeatheriaShape.Island island;

        /** Distance et rayons de la dernière colonne de blocs, communs à toutes ses altitudes. */
        int x = Integer.MIN_VALUE;
        int z = Integer.MIN_VALUE;
        double distance;
        double[] radii;

    }

    private static final ThreadLocal<Cache> CACHE = ThreadLocal.withInitial(Cache::new);

    private WeatheriaFunction() {
    }

    @Override
    public double m_207386_(DensityFunction.FunctionContext ctx) {
        int y = ctx.m_207114_();
        // 82 is SEA_TOP + 15 and the upper bound is TOP, the same range solid() accepts. Altitudes
        // outside it skip all lookups.
        if (y < 82 || y > WeatheriaShape.TOP) return -1.0D;
        int x = ctx.m_207115_();
        int z = ctx.m_207113_();

        // La graine fait partie de la clé : un cache brut servirait l'île d'un
        // autre monde.
        long seed = OverworldLookup.seed();

        Cache cache = CACHE.get();
        int chunkX = x >> 4;
        int chunkZ = z >> 4;
        if (cache.chunkX != chunkX || cache.chunkZ != chunkZ || cache.seed != seed) {
            cache.seed = seed;
            cache.chunkX = chunkX;
            cache.chunkZ = chunkZ;
            // Centre du chunk, puis ses quatre coins.
            cache.island = WeatheriaShape.cellAt(seed, (chunkX << 4) + 8, (chunkZ << 4) + 8);
            if (cache.island == null) {
                for (int c = 0; c < 4 && cache.island == null; c++) {
                    cache.island = WeatheriaShape.cellAt(seed, (chunkX << 4) + (c & 1) * 15,
                            (chunkZ << 4) + (c >> 1) * 15);
                }
            }
            // Clearing x forces the column values to be recomputed after a chunk or seed change,
            // since the island may differ.
            cache.x = Integer.MIN_VALUE;
        }
        WeatheriaShape.Island island = cache.island;
        if (island == null) return -1.0D;

        if (cache.x != x || cache.z != z) {
            cache.x = x;
            cache.z = z;
            cache.distance = Math.hypot(x - island.x(), z - island.z());
            // Hors de la portée de l'île : pas de géométrie.
            cache.radii = cache.distance <= island.reach() ? WeatheriaShape.radii(island, x, z) : null;
        }
        return cache.radii != null
                && WeatheriaShape.solid(cache.distance, cache.radii, y)
                ? 1.0D : -1.0D;
    }

    @Override
    public double m_207402_() {
        // Bounds match the only two values returned, -1 and 1.
        return -1.0D;
    }

    @Override
    public double m_207401_() {
        return 1.0D;
    }

    @Override
    public KeyDispatchDataCodec<? extends net.minecraft.world.level.levelgen.DensityFunction> m_214023_() {
        return CODEC;
    }
}
