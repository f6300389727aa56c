package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The causeways that join neighbouring isles, found deterministically per island cell.
 *
 * <p>Each isle gets a road to its nearest other isle within {@link #SEARCH_CELLS} cell rings. Between
 * the two shore junctions the deck sits at the sea top; past a junction it rises one block per
 * {@link #RAMP} blocks towards that end's deck height.
 */
public final class MilkyRoads {

    /** Deck/carve half-width (each side), blocks. */
    public static final double HALF_WIDTH = 2.5;

    /** Extra margin beyond the half-width, blocks. */
    public static final double EDGE = 2.0;

    /** The default deck level. */
    public static final int ROAD_TOP = 66;

    public static final int GEYSER_CLEARANCE = 6;

    /** Horizontal blocks per block of height on the ramps. */
    public static final int RAMP = 3;

    @FunctionalInterface
    public interface Heights {
        /** Ground height at an absolute (x, z). */
        int at(int x, int z);
    }

    /**
     * The two ends of a road: the distance along the road of each junction and the deck height there.
     */
    public record Ends(double fromJunction, int fromHeight, double toJunction, int toHeight) {
    }

    /** A road from an isle to its nearest neighbouring isle. */
    public record Road(AkumaCells.Cell from, AkumaCells.Cell to) {

        public double length() {
            return Math.hypot(to.centerX() - from.centerX(), to.centerZ() - from.centerZ());
        }

        /** Signed distance from {@code from} along the axis (0 at the from end, length at the to end). */
        public double along(double x, double z) {
            double dx = to.centerX() - from.centerX();
            double dz = to.centerZ() - from.centerZ();
            return ((x - from.centerX()) * dx + (z - from.centerZ()) * dz) / Math.hypot(dx, dz);
        }

        /** Distance from the axis segment (past an endpoint, the distance to that endpoint). */
        public double distance(double x, double z) {
            double ax = from.centerX(), az = from.centerZ();
            double dx = to.centerX() - ax, dz = to.centerZ() - az;
            double t = ((x - ax) * dx + (z - az) * dz) / (dx * dx + dz * dz);
            t = Math.max(0, Math.min(1, t)); // clamp onto the segment
            return Math.hypot(x - (ax + t * dx), z - (az + t * dz));
        }
    }

    /** Per-thread cache of each cell's road (empty when the cell has none). */
    private static final ThreadLocal<Map<Long, Optional<Road>>> ROADS = ThreadLocal.withInitial(() ->
            new LinkedHashMap<Long, Optional<Road>>(256, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, Optional<Road>> eldest) {
                    return size() > 2048;
                }
            });

    /**
     * Shared cache of one end's junction and deck height, keyed by (end isle seed, other isle seed).
     * Only {@code fromJunction} and {@code fromHeight} of the stored value are used.
     */
    private static final Map<Long, Ends> ENDS = Collections.synchronizedMap(
            new LinkedHashMap<Long, Ends>(256, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, Ends> eldest) {
                    return size() > 4096;
                }
            });

    /** How far beyond an isle's radius its end of a road is still resolved by {@link #endsNear}. */
    private static final double RAMP_REACH = 450.0;

    private MilkyRoads() {
    }

    /** Junction distances and deck heights of both ends of the road. */
    public static Ends ends(Road road, Heights heights) {
        double[] fromEnd = end(road, heights, true);
        double[] toEnd = end(road, heights, false);
        double length = road.length();
        // The to end's junction is measured from the to isle, so it is turned into a distance from
        // the from end here.
        return new Ends(fromEnd[0], (int) fromEnd[1], length - toEnd[0], (int) toEnd[1]);
    }

    /**
     * Like {@link #ends}, but only resolves an end whose isle lies within {@link #RAMP_REACH} of its
     * radius from (x, z); any other end is placed far beyond the road at {@link #ROAD_TOP}.
     */
    public static Ends endsNear(Road road, Heights heights, double x, double z) {
        boolean fromEnd = Math.hypot(x - road.from().centerX(), z - road.from().centerZ())
                <= road.from().radius() + RAMP_REACH;
        boolean toEnd = Math.hypot(x - road.to().centerX(), z - road.to().centerZ())
                <= road.to().radius() + RAMP_REACH;
        // An end too far to matter is pushed a billion blocks behind its isle, so its ramp never
        // rises above the sea deck near (x, z).
        double[] from = fromEnd ? end(road, heights, true) : new double[]{-1e9, ROAD_TOP};
        double[] to = toEnd ? end(road, heights, false) : new double[]{-1e9, ROAD_TOP};
        double length = road.length();
        return new Ends(from[0], (int) from[1], length - to[0], (int) to[1]);
    }

    /** Longest run of ground, in blocks, sampled back from the shore edge. */
    private static final int LANDING_SEARCH = 30;

    /** {inward junction distance, deck Y} for one end, cached in {@link #ENDS}. */
    private static double[] end(Road road, Heights heights, boolean fromSide) {
        AkumaCells.Cell anchor = fromSide ? road.from() : road.to();
        AkumaCells.Cell other = fromSide ? road.to() : road.from();
        // The key mixes the end isle's seed before the other's, so each end of a pair gets its own
        // entry and the same road seen from either side shares it.
        long key = anchor.seed() * 31L + other.seed();
        Ends cached = ENDS.get(key);
        if (cached != null)
            return new double[]{cached.fromJunction(), cached.fromHeight()};
        double[] jd = junction(road, heights, fromSide);
        // Only the junction distance and deck height are stored; the to-side fields are left at
        // zero and never read.
        ENDS.put(key, new Ends(jd[0], (int) jd[1], 0, 0));
        return new double[]{jd[0], (int) jd[1]};
    }

    /**
     * Walks inward from one end while the ground stays above {@code ROAD_TOP + 1} to find the shore
     * edge, then steps back towards the isle to where the ground levels off, and returns that distance
     * with a deck height that keeps the ramp above the ground in between.
     */
    private static double[] junction(Road road, Heights heights, boolean fromSide) {
        double length = road.length();
        double junction = -1.0;
        // Start halfway out the isle's radius, snapped to 16 blocks, unless the ground there is already low
        double scan = Math.floor(
                (fromSide ? road.from() : road.to()).radius() * 0.5 / 16.0) * 16.0;
        // When the ground at half the radius is already at or below the deck, the walk restarts
        // from the isle centre so a low inner basin does not end the search early.
        if (heights.at(xAt(road, fromSide, scan), zAt(road, fromSide, scan)) <= ROAD_TOP + 1)
            scan = 0.0;
        // Coarse walk in 16-block steps
        for (; scan < length / 2 && heights.at(
                xAt(road, fromSide, scan), zAt(road, fromSide, scan)) > ROAD_TOP + 1; scan += 16.0) {
            junction = scan;
        }
        // Refine the edge in 2-block steps up to where the coarse walk stopped
        if (junction >= 0) {
            for (double inward = junction + 2.0;
                 inward < scan && inward < length / 2
                         && heights.at(xAt(road, fromSide, inward),
                         zAt(road, fromSide, inward)) > ROAD_TOP + 1; inward += 2.0)
                junction = inward;
        }
        // No raised ground was found at any sample, so the junction sits at the isle centre at the
        // default deck level.
        if (junction < 0)
            return new double[]{0, ROAD_TOP};
        // Ground every 2 blocks from the edge back towards the isle
        int count = (int) Math.min(LANDING_SEARCH / 2.0, junction / 2) + 1;
        int[] rock = new int[count];
        for (int i = 0; i < count; i++) {
            double inward = junction - 2.0 * i;
            rock[i] = heights.at(xAt(road, fromSide, inward), zAt(road, fromSide, inward));
        }
        int band = count - 1; // first sample where the ground flattens out
        // Ground counts as flat when it rises at most 2 blocks over the next 3 samples, which is 6
        // blocks inward; if no window is flat, the innermost sample is used.
        for (int i = 0; i + LANDING_SEARCH / 10 < count; i++)
            if (rock[i + LANDING_SEARCH / 10] - rock[i] <= 2) {
                band = i;
                break;
            }
        // Raise the deck so the ramp down towards the edge stays above every sample before the landing
        double height = rock[band];
        for (int i = 0; i < band; i++)
            height = Math.max(height, rock[i] + 2.0 * (band - i) / 3.0);
        return new double[]{junction - 2.0 * band, Math.ceil(height)};
    }

    private static int xAt(Road road, boolean fromSide, double distFromAnchor) {
        // The to side measures its distance from the to end, so it is flipped into a fraction
        // along from the from end.
        double f = (fromSide ? distFromAnchor : road.length() - distFromAnchor) / road.length();
        return (int) Math.floor(road.from().centerX() + (road.to().centerX() - road.from().centerX()) * f);
    }

    private static int zAt(Road road, boolean fromSide, double distFromAnchor) {
        double f = (fromSide ? distFromAnchor : road.length() - distFromAnchor) / road.length();
        return (int) Math.floor(road.from().centerZ() + (road.to().centerZ() - road.from().centerZ()) * f);
    }

    /** True when (x, z) lies along the road between its two junctions. */
    public static boolean between(Road road, Ends ends, double x, double z) {
        double along = road.along(x, z);
        return along >= ends.fromJunction() && along <= ends.toJunction();
    }

    /**
     * The deck top at (x, z): the sea deck, raised by the ramp from whichever junction is higher there.
     */
    public static int top(Road road, Ends ends, int seaTop, double x, double z) {
        int top = top(seaTop);
        double along = road.along(x, z);
        double fromGap = along - ends.fromJunction();
        double toGap = ends.toJunction() - along;
        // Each end's deck height drops one block per RAMP blocks past its junction
        top = Math.max(top, ends.fromHeight() - (int) Math.ceil(Math.max(0, fromGap) / RAMP));
        // With RAMP 3, a point 7 blocks past a junction at height 80 gets 80 - ceil(7/3) = 77.
        top = Math.max(top, ends.toHeight() - (int) Math.ceil(Math.max(0, toGap) / RAMP));
        return top;
    }

    public static boolean isIsland(AkumaCells.Cell cell) {
        return cell.active() && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ());
    }

    /** The road starting at the cell's isle, or null when it has none. */
    @Nullable
    public static Road roadOf(long seed, AkumaCells.Cell cell) {
        if (!cell.active())
            return null;
        // Memoized per cell; the search is deterministic.
        long key = AkumaCells.cellSeed(seed, cell.cx(), cell.cz());
        // The cache is per thread and access-ordered, so it needs no locking and evicts the least
        // recently used cell beyond 2048 entries.
        Optional<Road> cached = ROADS.get().get(key);
        if (cached == null) {
            // A cell with no road is stored as an empty Optional, so the search is not repeated
            // for it.
            cached = Optional.ofNullable(searchRoad(seed, cell));
            ROADS.get().put(key, cached);
        }
        return cached.orElse(null);
    }

    public static final int SEARCH_CELLS = 8;

    /** The roads passing close to the given block area, each isle pair once. */
    public static List<Road> roadsNear(long seed, int minX, int minZ, int maxX, int maxZ) {
        AkumaCells.Cell anchor = IslandCells.cellAt(seed, (minX + maxX) / 2, (minZ + maxZ) / 2);
        List<Road> out = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        double cx = (minX + maxX + 1) / 2.0, cz = (minZ + maxZ + 1) / 2.0;
        // Half the area's diagonal plus the carve width and margin, so any road whose deck could
        // touch the area is kept.
        double reach = Math.hypot(maxX - minX + 1, maxZ - minZ + 1) / 2.0 + HALF_WIDTH + EDGE + 1.0;
        for (int i = -SEARCH_CELLS; i <= SEARCH_CELLS; i++) {
            for (int k = -SEARCH_CELLS; k <= SEARCH_CELLS; k++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, anchor.cx() + i, anchor.cz() + k);
                Road road = roadOf(seed, cell);
                if (road == null || road.distance(cx, cz) > reach)
                    continue;
                // Two isles that pick each other would produce the same road twice; the
                // order-independent pair key keeps only the first one found.
                if (seen.add(pair(road.from(), road.to())))
                    out.add(road);
            }
        }
        return out;
    }

    private static long pair(AkumaCells.Cell a, AkumaCells.Cell b) {
        // The unsigned mask on cz keeps a negative cz from setting the high bits that hold cx.
        long ka = ((long) a.cx() << 32) ^ (a.cz() & 0xFFFFFFFFL);
        long kb = ((long) b.cx() << 32) ^ (b.cz() & 0xFFFFFFFFL);
        return Math.min(ka, kb) * 31 + Math.max(ka, kb);
    }

    @Nullable
    private static Road searchRoad(long seed, AkumaCells.Cell cell) {
        if (!isIsland(cell))
            return null;
        AkumaCells.Cell best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int ring = 1; ring <= SEARCH_CELLS; ring++) {
            // Stop once a ring can no longer hold anything closer than the best found
            if ((ring - 1) * 704.0 > bestDistance)
                break;
            for (int i = -ring; i <= ring; i++) {
                for (int k = -ring; k <= ring; k++) {
                    // Only cells on the ring's border are visited; inner cells were handled by
                    // earlier rings.
                    if (Math.max(Math.abs(i), Math.abs(k)) != ring)
                        continue;
                    AkumaCells.Cell other = IslandCells.grid().cell(seed, cell.cx() + i, cell.cz() + k);
                    if (!isIsland(other))
                        continue;
                    double distance = Math.hypot(other.centerX() - cell.centerX(),
                            other.centerZ() - cell.centerZ());
                    // A strict less-than keeps the first of two equally near isles, so the order
                    // of the scan decides ties.
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = other;
                    }
                }
            }
        }
        return best == null ? null : new Road(cell, best);
    }

    /** The sea deck height: {@link #ROAD_TOP}, or the sea top when that is higher. */
    public static int top(int seaTop) {
        return Math.max(ROAD_TOP, seaTop);
    }
}
