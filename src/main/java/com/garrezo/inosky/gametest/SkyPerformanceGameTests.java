package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.garrezo.inosky.worldgen.ColumnCacheFunction;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Checks that the per-column caches in Skypiea's density save work without changing what
 * the density answers.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyPerformanceGameTests {

    private static final String FLOOR = "empty";

    /**
     * Holds only static game tests; never instantiated.
     */
    private SkyPerformanceGameTests() {
    }

    /**
     * A function that counts how often it is asked.
     */
    private static final class Counted implements DensityFunction.SimpleFunction {

        /**
         * Atomic so the count stays right if the function is asked from several threads at once.
         */
        final AtomicInteger asked = new AtomicInteger();

        /** An arbitrary density, varying along both axes so neighbouring columns differ. */
        static double of(int x, int z) {
            // The value depends on x and z only, so any cache that answers another column's value
            // or recomputes per height shows up in the checks.
            return Math.sin(x * 0.37) * 3.0 + Math.cos(z * 0.11) + x * 0.001;
        }

        @Override
        public double m_207386_(FunctionContext context) {
            asked.incrementAndGet();
            return of(context.m_207115_(), context.m_207113_());
        }

        @Override
        public double m_207402_() {
            // Bounds match the formula: |3 sin| + |cos| + |0.001x| stays under 10 for the
            // coordinates the tests use.
            return -10;
        }

        @Override
        public double m_207401_() {
            return 10;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
            // The test never encodes this function, so asking for its codec is an error.
            throw new UnsupportedOperationException("a test's function is never written");
        }
    }

    @GameTest(m_177046_ = FLOOR)
    public static void aColumnCacheGivesWhatItWraps(GameTestHelper helper) {
        Counted inner = new Counted();
        ColumnCacheFunction cached = new ColumnCacheFunction(inner);

        // a whole chunk: sixteen by sixteen columns, from the top of the generated range
        // down to the bottom
        int baseX = -112, baseZ = 80;
        // Walks top to bottom across all 384 heights, so every column is asked once and then
        // served 383 more times from the cache.
        for (int y = 319; y >= -64; y--) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    double got = cached.m_207386_(new DensityFunction.SinglePointContext(
                            baseX + x, y, baseZ + z));
                    helper.m_246336_(got == Counted.of(baseX + x, baseZ + z),
                            "the column cache answered " + got + " at " + (baseX + x) + ", " + y + ", " + (baseZ + z)
                                    + " for a function worth " + Counted.of(baseX + x, baseZ + z));
                }
            }
        }
        // the wrapped function is asked once per column
        helper.m_246336_(inner.asked.get() == 16 * 16,
                "a chunk's 98 304 blocks asked the wrapped function " + inner.asked.get()
                        + " times: once per column is 256");

        // and the column is the column: two points on it, at any height, with anything
        // between, ask the same question
        Random random = new Random(150);
        for (int i = 0; i < 20_000; i++) {
            // The extra 16 jumps a whole chunk in x, so lookups alternate between neighbouring
            // chunks rather than sweeping one.
            int x = random.nextInt(200) - 100 + (random.nextBoolean() ? 16 : 0);
            // The extra 32 shifts z by two chunks, mixing far columns into the sequence.
            int z = random.nextInt(200) - 100 - (random.nextBoolean() ? 32 : 0);
            // y spans -64 to 319, the same range as the chunk walk above.
            int y = random.nextInt(384) - 64;
            double got = cached.m_207386_(new DensityFunction.SinglePointContext(x, y, z));
            helper.m_246336_(got == Counted.of(x, z),
                    "the column cache answered " + got + " at " + x + ", " + z + " for a function worth "
                            + Counted.of(x, z) + ": another column's value");
        }

        // two caches are two caches: a chunk cannot hand the next one's columns out
        DensityFunction copy = cached.m_207456_(f -> f);
        // mapAll must hand back a new cache each time; one shared instance would serve one chunk's
        // columns to the next.
        helper.m_246336_(copy instanceof ColumnCacheFunction && copy != cached,
                "mapAll gave back the same column cache: every chunk would share one");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void whatIsCachedPerColumnDoesNotDependOnHeight(GameTestHelper helper) {
        // the cache is only right if nothing it wraps depends on height
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        List<ColumnCacheFunction> caches = new ArrayList<>();
        // Visiting the density tree with an identity mapper collects every column cache and leaves
        // the tree as it is.
        sky.m_7726_().m_214994_().m_224578_().f_209391_().m_207456_(function -> {
            if (function instanceof ColumnCacheFunction cache) {
                caches.add(cache);
            }
            return function;
        });
        // the cloud sea's mask and its noises should each be cached per column
        helper.m_246336_(caches.size() >= 5,
                "Skypiea's density keeps " + caches.size()
                        + " functions per column: the cloud sea's mask and noises should be there, or it is back to 140 000 noise samples a chunk");

        BlockPos open = SkyGameTests.openWater(sky);
        Random random = new Random(1500);
        // Heights include the full range ends and a dense band from 44 to 77, so a dependence on
        // height anywhere in the world height range gets caught.
        int[] heights = {-64, 0, 44, 45, 50, 55, 66, 77, 120, 319};
        for (int i = 0; i < 400; i++) {
            // Even iterations sample around open water and odd ones around the origin, each within
            // 2 000 blocks.
            int x = (i % 2 == 0 ? open.m_123341_() : 0) + random.nextInt(4_000) - 2_000;
            int z = (i % 2 == 0 ? open.m_123343_() : 0) + random.nextInt(4_000) - 2_000;
            for (ColumnCacheFunction cache : caches) {
                // Asks the wrapped function directly, bypassing the cache, so the check tests what
                // is being cached and not the cache itself.
                double first = cache.wrapped().m_207386_(new DensityFunction.SinglePointContext(x, heights[0], z));
                for (int y : heights) {
                    double at = cache.wrapped().m_207386_(new DensityFunction.SinglePointContext(x, y, z));
                    helper.m_246336_(at == first,
                            "a function kept per column depends on height: " + first + " at y " + heights[0] + " and "
                                    + at + " at y " + y + ", column " + x + ", " + z);
                }
            }
        }
        helper.m_177412_();
    }

    /**
     * The extra time allows for three full chunks evaluated twice over the world's whole height
     * range.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void theColumnCachesDoNotMoveTheDensity(GameTestHelper helper) {
        // the caches change how the answers are asked for and nothing about the answers:
        // open water, the origin and an island's coast, evaluated with the caches and
        // without, the same densities down to the last block
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        long seed = OverworldLookup.seed();
        BlockPos open = SkyGameTests.openWater(sky);

        List<int[]> chunks = new ArrayList<>();
        // Block coordinates shifted right by 4 give chunk coordinates; -1 maps to chunk -1, not 0.
        chunks.add(new int[] {open.m_123341_() >> 4, open.m_123343_() >> 4});
        chunks.add(new int[] {0, 0});
        coast: for (int cx = -8; cx < 8; cx++) {
            for (int cz = -8; cz < 8; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                // Takes the first active cell whose centre passes the ocean filter, so an island
                // is there to have a coast.
                if (cell.active() && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())) {
                    int x = cell.centerX();
                    // Steps east 8 blocks at a time from the centre until the mask falls to 0.2 or
                    // below, which lands the chunk on the island's edge.
                    while (IslandCells.mask(seed, x, cell.centerZ(), SkyOcean.FILTER) > 0.2) {
                        x += 8;
                    }
                    chunks.add(new int[] {x >> 4, cell.centerZ() >> 4});
                    // One coast is enough; the labelled break leaves both loops.
                    break coast;
                }
            }
        }
        // Three chunks are expected: open water, the origin and a coast; without an island the
        // coast is missing.
        helper.m_246336_(chunks.size() == 3, "no island to take a coast from");

        for (int[] chunk : chunks) {
            String difference = densityDifference(sky, chunk[0], chunk[1]);
            helper.m_246336_(difference == null,
                    "the column caches changed the density in chunk " + chunk[0] + ", " + chunk[1] + ": "
                            + difference);
        }
        helper.m_177412_();
    }

    /** Describes the first block of a chunk where the density differs, cached and not; null if none. */
    static String densityDifference(ServerLevel sky, int chunkX, int chunkZ) {
        DensityFunction live = sky.m_7726_().m_214994_().m_224578_().f_209391_();
        // Mapping with identity keeps the caches but makes fresh ones, so no cached values carry
        // in from the live generator.
        DensityFunction cached = live.m_207456_(f -> f);
        // Swaps each column cache for what it wraps, giving the same density with no caching at
        // all.
        DensityFunction plain = live.m_207456_(f -> f instanceof ColumnCacheFunction cache ? cache.wrapped() : f);

        // Top down, matching the order the chunk walk above uses; the top of the world is
        // exclusive, so it starts one below.
        for (int y = sky.m_151558_() - 1; y >= sky.m_141937_(); y--) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    DensityFunction.SinglePointContext at = new DensityFunction.SinglePointContext(
                            (chunkX << 4) + x, y, (chunkZ << 4) + z);
                    double with = cached.m_207386_(at);
                    double without = plain.m_207386_(at);
                    // Compares exactly: a cache must give back the very same double, not a close
                    // one.
                    if (with != without) {
                        return with + " with, " + without + " without, at "
                                + at.m_207115_() + ", " + y + ", " + at.m_207113_();
                    }
                }
            }
        }
        return null;
    }
}
