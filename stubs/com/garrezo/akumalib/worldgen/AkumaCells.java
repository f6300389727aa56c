// Stand-in for akumalib's AkumaCells: a seeded grid of round islands, one roll per cell.
package com.garrezo.akumalib.worldgen;

import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import net.minecraft.util.RandomSource;

/**
 * A square grid of cells, each of which may hold one round island. Every roll of a cell comes from
 * its own key, made of the world seed and the cell's indices, so the same seed always gives the
 * same islands, on any thread and in any order of asking. Instances hold no mutable state.
 *
 * <p>A cell's centre lies in the middle half of its cell, at least a quarter cell from each side.
 * The lookups scan the 3x3 cells around a column, which finds every island whose scaled radius
 * stays within a cell size and a quarter.
 */
public class AkumaCells {

    /** Admits every island. */
    public static final Filter ANY = (centerX, centerZ) -> true;

    /** Decides, from an island's centre, whether the island counts. */
    @FunctionalInterface
    public interface Filter {
        boolean accepts(int centerX, int centerZ);
    }

    /**
     * One cell of the grid: its indices, its island's centre and radius in blocks, whether it holds
     * an island at all, and its key ({@link #cellSeed}).
     */
    public record Cell(int cx, int cz, int centerX, int centerZ, int radius, boolean active, long seed) {

        /** A fresh stream for this cell; the same salt gives the same draws every time. */
        public RandomSource random(long salt) {
            return RandomSource.m_216335_(mix(this.seed ^ mix(salt ^ 0x5A17_5A17_5A17_5A17L)));
        }
    }

    private final int cellSize;
    private final float activeChance;
    private final int minRadius;
    private final int maxRadius;
    private final double outlineWarp;
    private final double warpPeriod;
    /** Replaces the rolled radius when set; sees the cell with its rolled radius. */
    private final ToIntFunction<Cell> radiusRule;

    /**
     * @param outlineWarp how far the outline swings in and out, as a share of the radius: the radius
     *                    scale runs from {@code 1 - outlineWarp / 2} to {@code 1 + outlineWarp / 2}
     * @param warpPeriod  the distance, in blocks, over which the outline swings once
     */
    public AkumaCells(int cellSize, float activeChance, int minRadius, int maxRadius, double outlineWarp, double warpPeriod) {
        this(cellSize, activeChance, minRadius, maxRadius, outlineWarp, warpPeriod, null);
    }

    /** A grid of perfectly round islands. */
    public AkumaCells(int cellSize, float activeChance, int minRadius, int maxRadius) {
        this(cellSize, activeChance, minRadius, maxRadius, 0.0, 1.0, null);
    }

    private AkumaCells(int cellSize, float activeChance, int minRadius, int maxRadius, double outlineWarp,
                       double warpPeriod, ToIntFunction<Cell> radiusRule) {
        if (cellSize <= 0 || minRadius > maxRadius || warpPeriod <= 0.0) {
            throw new IllegalArgumentException("bad grid: cell size " + cellSize + ", radius " + minRadius + ".."
                    + maxRadius + ", warp period " + warpPeriod);
        }
        this.cellSize = cellSize;
        this.activeChance = activeChance;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.outlineWarp = outlineWarp;
        this.warpPeriod = warpPeriod;
        this.radiusRule = radiusRule;
    }

    /** The same grid, whose cells take their radius from the rule instead of the roll. */
    public AkumaCells withRadiusRule(ToIntFunction<Cell> rule) {
        return new AkumaCells(cellSize, activeChance, minRadius, maxRadius, outlineWarp, warpPeriod, rule);
    }

    /** The cell of indices {@code cx}, {@code cz}; never null, inactive cells included. */
    public Cell cell(long seed, int cx, int cz) {
        long key = cellSeed(seed, cx, cz);
        boolean active = unit(mix(key ^ 0x01L)) < activeChance;
        int radius = minRadius + (int) (unit(mix(key ^ 0x02L)) * (maxRadius - minRadius + 1));
        // The centre keeps a quarter of the cell from each side, so it always lies in its own cell.
        int margin = cellSize / 4;
        int spread = Math.max(1, cellSize - 2 * margin);
        int centerX = cx * cellSize + margin + (int) (unit(mix(key ^ 0x03L)) * spread);
        int centerZ = cz * cellSize + margin + (int) (unit(mix(key ^ 0x04L)) * spread);
        Cell rolled = new Cell(cx, cz, centerX, centerZ, radius, active, key);
        if (radiusRule == null) return rolled;
        return new Cell(cx, cz, centerX, centerZ, radiusRule.applyAsInt(rolled), active, key);
    }

    /** The cell holding this block column. */
    public Cell cellAt(long seed, int blockX, int blockZ) {
        return cell(seed, Math.floorDiv(blockX, cellSize), Math.floorDiv(blockZ, cellSize));
    }

    /**
     * How much island covers this column, in [0, 1]: 1 at a centre, falling smoothly to 0 at the
     * island's warped edge ({@code radius * radiusScale}), 0 over open sea. Where islands overlap,
     * the strongest counts.
     */
    public double mask(long seed, int x, int z, Filter filter) {
        Cell best = featureAt(seed, x, z, filter);
        return best == null ? 0.0 : cover(best, x, z, radiusScale(seed, x, z));
    }

    /** The island covering this column most, among those the filter admits; null over open sea. */
    public Cell featureAt(long seed, int x, int z, Filter filter) {
        double scale = radiusScale(seed, x, z);
        int cx = Math.floorDiv(x, cellSize);
        int cz = Math.floorDiv(z, cellSize);
        Cell best = null;
        double bestCover = 0.0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Cell c = cell(seed, cx + dx, cz + dz);
                if (!c.active()) continue;
                double cover = cover(c, x, z, scale);
                // The filter is asked last, as it may be the costly part.
                if (cover > bestCover && filter.accepts(c.centerX(), c.centerZ())) {
                    best = c;
                    bestCover = cover;
                }
            }
        }
        return best;
    }

    /**
     * The islands' values at this column, each weighted by its mask, with {@code none} taking the
     * weight left uncovered; the result stays between the smallest and the largest of them.
     */
    public double blend(long seed, int x, int z, Filter filter, ToDoubleFunction<Cell> value, double none) {
        double scale = radiusScale(seed, x, z);
        int cx = Math.floorDiv(x, cellSize);
        int cz = Math.floorDiv(z, cellSize);
        double weights = 0.0;
        double sum = 0.0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Cell c = cell(seed, cx + dx, cz + dz);
                if (!c.active()) continue;
                double cover = cover(c, x, z, scale);
                if (cover <= 0.0 || !filter.accepts(c.centerX(), c.centerZ())) continue;
                weights += cover;
                sum += cover * value.applyAsDouble(c);
            }
        }
        if (weights <= 0.0) return none;
        double rest = Math.max(0.0, 1.0 - weights);
        return (sum + rest * none) / (weights + rest);
    }

    /**
     * The factor the radii are scaled by at this column: smooth noise of period
     * {@code warpPeriod}, from {@code 1 - outlineWarp / 2} to {@code 1 + outlineWarp / 2}
     * (exactly 1 on a grid without warp).
     */
    public double radiusScale(long seed, int x, int z) {
        if (outlineWarp == 0.0) return 1.0;
        double px = x / warpPeriod;
        double pz = z / warpPeriod;
        // Two octaves, weighted 2 to 1, so the sum stays within [-1, 1].
        double n = (2.0 * valueNoise(seed, px, pz) + valueNoise(seed ^ 0x0C7A_7E5EL, px * 2.0 + 17.3, pz * 2.0 - 5.1)) / 3.0;
        return 1.0 + outlineWarp * 0.5 * n;
    }

    /** A stable key of a cell under a world seed; another seed gives another key. */
    public static long cellSeed(long seed, int cx, int cz) {
        return mix(seed ^ mix(cx * 0x9E37_79B9_7F4A_7C15L + cz * 0xC2B2_AE3D_27D4_EB4FL + 0x1656_67B1L));
    }

    /** The smoothed cover of one island at a column, 0 outside its scaled radius. */
    private static double cover(Cell c, int x, int z, double scale) {
        double edge = c.radius() * scale;
        if (edge <= 0.0) return 0.0;
        double t = 1.0 - Math.hypot(x - c.centerX(), z - c.centerZ()) / edge;
        if (t <= 0.0) return 0.0;
        return t >= 1.0 ? 1.0 : t * t * (3.0 - 2.0 * t);
    }

    /** Smooth 2D value noise in [-1, 1]: random values on the unit lattice, eased between. */
    private static double valueNoise(long seed, double x, double z) {
        int ix = (int) Math.floor(x);
        int iz = (int) Math.floor(z);
        double fx = ease(x - ix);
        double fz = ease(z - iz);
        double a = lattice(seed, ix, iz);
        double b = lattice(seed, ix + 1, iz);
        double c = lattice(seed, ix, iz + 1);
        double d = lattice(seed, ix + 1, iz + 1);
        double top = a + (b - a) * fx;
        double bottom = c + (d - c) * fx;
        return top + (bottom - top) * fz;
    }

    private static double lattice(long seed, int ix, int iz) {
        return unit(mix(cellSeed(seed, ix, iz) ^ 0x7E5EL)) * 2.0 - 1.0;
    }

    private static double ease(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    /** SplitMix64's finaliser: spreads every input bit over the whole result. */
    private static long mix(long v) {
        v += 0x9E37_79B9_7F4A_7C15L;
        v = (v ^ (v >>> 30)) * 0xBF58_476D_1CE4_E5B9L;
        v = (v ^ (v >>> 27)) * 0x94D0_49BB_1331_11EBL;
        return v ^ (v >>> 31);
    }

    /** The top 53 bits as a double in [0, 1). */
    private static double unit(long v) {
        return (v >>> 11) * 0x1.0p-53;
    }
}
