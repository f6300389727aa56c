package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.structures.VillagePlacement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * The <b>landmarks of the angel beach</b>: where a village cell's seafront is, where its
 * lookouts are, where its Gate of Heaven sits.
 *
 * <p>Everything here is pure geometry over the terrain masks, so it gives the same answer
 * for the same seed and cell. Results are memoized per thread.
 */
public final class AngelBeachLandmarks {

    private AngelBeachLandmarks() {}

    /** Mask below which a column counts as shore. */
    public static final double SPOT_MASK = 0.05;

    /** Step of the coast walk, in blocks. */
    private static final int STEP = 2;

    /** Salt of the seafront's ray. */
    private static final long SEAFRONT_SALT = 0x5345_4146L;

    /** Salt of the lookouts' choice. */
    private static final long LOOKOUT_SALT = 0x4C4F_4F4BL;

    /** Jitter between a lookout's rays, so they don't mirror each other. */
    private static final double LOOKOUT_JITTER = 0.25;

    /** How far past the coast the "is it really sea" check looks. */
    private static final int SEA_CHECK = 12;

    /** Deviation angles a lookout's pick tries before walking the whole coast. */
    private static final double[] LOOKOUT_RETRIES = {0, 0.30, -0.30, 0.60, -0.60};

    /** Minimum distance between two lookouts — and from the seafront. */
    public static final double LOOKOUT_APART = 64;

    /** Angular samples of the coast sweep (72 × 5° = the whole loop). */
    private static final int SHORE_SWEEP = 72;

    /**
     * A point of the beach — a floor column. {@link #seaward} points the open sea,
     * {@link #angle} is the ray from the cell's centre that found it.
     */
    public record Spot(int x, int z, Direction seaward, double angle) {
        public BlockPos pos() {
            return new BlockPos(x, 0, z);
        }
    }

    /**
     * Each thread gets its own LRU of 256 entries, keyed by cell seed, so no locking is needed and
     * a thread may recompute what another thread already has.
     */
    private static final ThreadLocal<Map<Long, Spot>> SEAFRONTS = ThreadLocal.withInitial(() -> lru(256));
    private static final ThreadLocal<Map<Long, List<Spot>>> LOOKOUTS = ThreadLocal.withInitial(() -> lru(256));
    /**
     * Sentinel stored for a search that found nothing, so a failed search is cached too; it is
     * compared by identity, never by its fields.
     */
    private static final Spot NONE = new Spot(0, 0, Direction.NORTH, 0);

    /**
     * The seafront of an angel cell, or {@code null} when the cell has no village or
     * no beach was found. Memoized per thread.
     */
    @Nullable
    public static Spot seafront(long seed, AkumaCells.Cell cell) {
        // Cells without a village skip both the cache and the search.
        if (!VillagePlacement.hasVillage(cell)) return null;
        long key = AkumaCells.cellSeed(seed, cell.cx(), cell.cz());
        Spot spot = SEAFRONTS.get().get(key);
        if (spot == null) {
            spot = searchSeafront(seed, cell);
            // A null result is stored as NONE, because a missing map entry means "not searched
            // yet".
            SEAFRONTS.get().put(key, spot == null ? NONE : spot);
        }
        return spot == NONE ? null : spot;
    }

    /**
     * The lookout positions of an angel cell — up to 1..3 spots on its coast, each at
     * least {@link #LOOKOUT_APART} from the seafront and from each other. The empty
     * list when the cell has no seafront. Memoized per thread.
     */
    public static List<Spot> lookouts(long seed, AkumaCells.Cell cell) {
        Spot seafront = seafront(seed, cell);
        if (seafront == null) return List.of();
        long key = AkumaCells.cellSeed(seed, cell.cx(), cell.cz());
        List<Spot> cached = LOOKOUTS.get().get(key);
        if (cached != null) return cached;

        // Both the count and the jitter come from the cell's salted random, so the same cell
        // always gives the same lookouts.
        RandomSource rng = cell.random(LOOKOUT_SALT);
        // wanted is 1, 2 or 3. With 3 the lookouts sit near +90°, +180° and +270° from the
        // seafront's angle, each moved by up to ±0.25 rad.
        int wanted = 1 + rng.m_188503_(3);
        List<Spot> spots = new ArrayList<>();
        for (int i = 1; i <= wanted; i++) {
            // Spread the lookouts evenly around the loop from the seafront, with some jitter.
            double center = seafront.angle() + i * (2 * Math.PI / (wanted + 1))
                    + (rng.m_188500_() * 2 - 1) * LOOKOUT_JITTER;
            Spot spot = null;
            for (double retry : LOOKOUT_RETRIES) {
                Spot candidate = beachAlong(seed, cell, center + retry);
                if (candidate != null && apart(candidate, seafront, spots)) {
                    spot = candidate;
                    break;
                }
            }
            // If every retry fails or lands too close, the search falls back to the whole coast. A
            // lookout that still finds nothing is dropped, so the list may hold fewer than wanted.
            if (spot == null) spot = nearestOnShore(seed, cell, center, seafront, spots);
            if (spot != null) spots.add(spot);
        }
        // The list is stored immutable because every later caller on this thread gets the same
        // instance.
        List<Spot> result = List.copyOf(spots);
        LOOKOUTS.get().put(key, result);
        return result;
    }

    private static boolean apart(Spot spot, Spot seafront, List<Spot> picked) {
        if (distance(spot, seafront) < LOOKOUT_APART) return false;
        for (Spot other : picked) {
            if (distance(spot, other) < LOOKOUT_APART) return false;
        }
        return true;
    }

    private static double distance(Spot a, Spot b) {
        return Math.hypot(a.x() - b.x(), a.z() - b.z());
    }

    /**
     * The whole-coast fallback for the lookouts: nearest sweep bearing ({@link
     * #SHORE_SWEEP} samples around the loop) that yields a beach point far enough
     * from the seafront and from the already-picked lookouts, or {@code null} when
     * none does.
     */
    @Nullable
    private static Spot nearestOnShore(long seed, AkumaCells.Cell cell, double center, Spot seafront, List<Spot> picked) {
        double step = 2 * Math.PI / SHORE_SWEEP;
        Integer[] order = new Integer[SHORE_SWEEP];
        for (int i = 0; i < SHORE_SWEEP; i++) order[i] = i;
        // The 72 sweep bearings, 5° apart from the seafront's angle, are tried nearest-first by
        // their absolute angular distance from center.
        Arrays.sort(order, Comparator.comparingDouble(i -> turn(seafront.angle() + i * step - center)));
        for (int i : order) {
            Spot candidate = beachAlong(seed, cell, seafront.angle() + i * step);
            if (candidate != null && apart(candidate, seafront, picked)) return candidate;
        }
        return null;
    }

    private static double turn(double angle) {
        // IEEEremainder wraps the angle into -π..π, so the absolute value is the shorter way round
        // the loop.
        return Math.abs(Math.IEEEremainder(angle, 2 * Math.PI));
    }

    /**
     * The cell whose seafront is inside the given chunk, or {@code null}.
     * Scans the 3×3 cells around the chunk's own cell.
     */
    @Nullable
    public static AkumaCells.Cell cellWhoseSeafrontIsIn(long seed, int chunkX, int chunkZ) {
        // The cell coordinates come from block coordinates, chunk × 16. floorDiv keeps negative
        // chunks in the right cell: chunk -1 is block -16, which is cell -1.
        int cellSize = IslandCells.CELL_SIZE; // cell size in blocks
        int cx = Math.floorDiv(chunkX << 4, cellSize);
        int cz = Math.floorDiv(chunkZ << 4, cellSize);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx + dx, cz + dz);
                Spot seafront = seafront(seed, cell);
                // The shift by 4 turns a block coordinate into its chunk and floors negative
                // values, so x = -1 falls in chunk -1.
                if (seafront != null && (seafront.x() >> 4) == chunkX && (seafront.z() >> 4) == chunkZ) return cell;
            }
        }
        return null;
    }

    /**
     * The lookout spot whose beach column is inside the given chunk, or {@code null}.
     */
    @Nullable
    public static Spot lookoutIn(long seed, int chunkX, int chunkZ) {
        int cellSize = IslandCells.CELL_SIZE;
        int cx = Math.floorDiv(chunkX << 4, cellSize);
        int cz = Math.floorDiv(chunkZ << 4, cellSize);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx + dx, cz + dz);
                for (Spot lookout : lookouts(seed, cell)) {
                    if ((lookout.x() >> 4) == chunkX && (lookout.z() >> 4) == chunkZ) return lookout;
                }
            }
        }
        return null;
    }

    // ─────────────────── the Gate of Heaven ───────────────────

    /** How far the foot search looks either side of the spot, along its seaward axis, in blocks. */
    private static final int FOOT_SEARCH = 24;

    /** Returned when no foot is found. */
    public static final int NO_FOOT = Integer.MIN_VALUE;

    /** Distance of the gate's exit from the geyser, toward the seafront. */
    public static final int GATE_EXIT = 14;

    public static final int GATE_PAST_EXIT = 5;

    public static final int PROMENADE_WIDTH = 2;

    public static final int CAUSEWAY_MIN = 3;

    public static final int GATE_ROOM = 24;

    /**
     * The first seaward offset, at {@code u} blocks along the coast from the spot, whose
     * column is below {@link #SPOT_MASK}; {@link #NO_FOOT} when none within {@link #FOOT_SEARCH}.
     */
    public static int footAt(long seed, Spot spot, int u) {
        // The offset u runs along the coast, a quarter turn from seaward; v runs along the seaward
        // axis.
        Direction along = spot.seaward().m_122428_();
        // The scan goes from the landward end outward, so the return value is the most landward
        // shore column.
        for (int v = -FOOT_SEARCH; v <= FOOT_SEARCH; v++) {
            int x = spot.x() + along.m_122429_() * u + spot.seaward().m_122429_() * v;
            int z = spot.z() + along.m_122431_() * u + spot.seaward().m_122431_() * v;
            if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < SPOT_MASK) return v;
        }
        return NO_FOOT;
    }

    /**
     * The largest {@link #footAt} over {@code fromU..toU}, or {@link #NO_FOOT} as soon as
     * one of them has no foot.
     */
    public static int footOver(long seed, Spot spot, int fromU, int toU) {
        int foot = NO_FOOT;
        for (int u = fromU; u <= toU; u++) {
            int here = footAt(seed, spot, u);
            // One column with no shore makes the whole span unusable.
            if (here == NO_FOOT) return NO_FOOT;
            foot = Math.max(foot, here);
        }
        return foot;
    }

    /**
     * A Gate of Heaven: its exit {@link #GATE_EXIT} blocks from the geyser toward the
     * seafront, its arrival at the geyser, the facing from the geyser to the seafront,
     * and the seafront column.
     */
    public record Gate(int exitX, int exitZ, int arrivalX, int arrivalZ, Direction towardIsland, int seafrontX,
            int seafrontZ) {}

    private static final ThreadLocal<Map<Long, Gate>> GATES = ThreadLocal.withInitial(() -> lru(256));
    private static final Gate NO_GATE = new Gate(0, 0, 0, 0, Direction.NORTH, 0, 0);

    /** The Gate of Heaven of an angel cell; see {@link Gate}. {@code null} when the cell
     *  has no seafront, its geyser sits at the cell's centre, or the seafront is too close
     *  to the geyser. Memoized per thread. */
    @Nullable
    public static Gate heavenGate(long seed, AkumaCells.Cell cell) {
        Spot seafront = seafront(seed, cell);
        if (seafront == null) return null;
        long key = AkumaCells.cellSeed(seed, cell.cx(), cell.cz());
        Gate cached = GATES.get().get(key);
        if (cached == null) {
            cached = searchGate(seed, cell, seafront);
            GATES.get().put(key, cached == null ? NO_GATE : cached);
        }
        return cached == NO_GATE ? null : cached;
    }

    /** The cell whose Gate of Heaven exit is inside the given chunk, or {@code null}. */
    @Nullable
    public static AkumaCells.Cell cellWhoseGateIsIn(long seed, int chunkX, int chunkZ) {
        int cellSize = IslandCells.CELL_SIZE;
        int cx = Math.floorDiv(chunkX << 4, cellSize);
        int cz = Math.floorDiv(chunkZ << 4, cellSize);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx + dx, cz + dz);
                Gate gate = heavenGate(seed, cell);
                if (gate != null && (gate.exitX() >> 4) == chunkX && (gate.exitZ() >> 4) == chunkZ) return cell;
            }
        }
        return null;
    }

    @Nullable
    private static Gate searchGate(long seed, AkumaCells.Cell cell, Spot seafront) {
        BlockPos geyser = IslandCells.geyserSpot(seed, cell);
        // A geyser at the cell's centre gives no direction for a gate.
        if (geyser.m_123341_() == cell.centerX() && geyser.m_123343_() == cell.centerZ()) return null;
        // The facing is the horizontal direction nearest to the geyser-to-seafront vector.
        Direction toward = Direction.m_122366_(seafront.x() - geyser.m_123341_(), 0.0, seafront.z() - geyser.m_123343_());
        // This is the distance to the seafront projected onto that facing, so it ignores any
        // sideways offset.
        int along = (seafront.x() - geyser.m_123341_()) * toward.m_122429_()
                + (seafront.z() - geyser.m_123343_()) * toward.m_122431_();
        // The projected distance must be at least 24, that is the 14-block exit plus 10 more.
        if (along < GATE_EXIT + 10) return null; // seafront too close to the geyser for a gate
        return new Gate(geyser.m_123341_() + toward.m_122429_() * GATE_EXIT,
                geyser.m_123343_() + toward.m_122431_() * GATE_EXIT,
                geyser.m_123341_(), geyser.m_123343_(), toward, seafront.x(), seafront.z());
    }

    /**
     * The cell's seafront: starting from the geyser's bearing from the cell's centre,
     * the first ray (turning ever wider either way) that finds a beach.
     *
     * <p>A geyser at the cell's centre has no bearing; the cell's seeded ray is used instead.
     */
    @Nullable
    private static Spot searchSeafront(long seed, AkumaCells.Cell cell) {
        BlockPos geyser = IslandCells.geyserSpot(seed, cell);
        double base = (geyser.m_123341_() == cell.centerX() && geyser.m_123343_() == cell.centerZ())
                ? cell.random(SEAFRONT_SALT).m_188500_() * 2 * Math.PI
                : Math.atan2(geyser.m_123343_() - cell.centerZ(), geyser.m_123341_() - cell.centerX());
        for (int i = 0; i < 12; i++) { // 0, -15°, +15°, -30°, ... until the sea yields
            // Integer division pairs the steps: i = 0, 1, 2, 3 gives offsets 0, -15°, +15°, -30°,
            // up to +75° and -90° at i = 11.
            double offset = (i + 1) / 2 * (Math.PI / 12) * (i % 2 == 0 ? 1 : -1);
            Spot spot = beachAlong(seed, cell, base + offset);
            if (spot != null) return spot;
        }
        return null;
    }

    /**
     * Walks one ray from the cell's centre outward: the beach column is the first
     * sample under {@link #SPOT_MASK} — still carrying terrain (not the flat ocean
     * floor), inside the cell's own island, and covered by sea both there and
     * {@link #SEA_CHECK} further out.
     */
    @Nullable
    public static Spot beachAlong(long seed, AkumaCells.Cell cell, double angle) {
        double dx = Math.cos(angle), dz = Math.sin(angle);
        int limit = cell.radius() * 2;
        // The walk starts at a quarter of the radius, so it skips the island's core, and it stops
        // at twice the radius.
        for (int d = cell.radius() / 4; d <= limit; d += STEP) {
            int x = cell.centerX() + (int) Math.round(dx * d);
            int z = cell.centerZ() + (int) Math.round(dz * d);
            double mask = IslandCells.mask(seed, x, z, SkyOcean.FILTER);
            if (mask >= SPOT_MASK) continue;             // inland — the shore is further out
            if (mask <= 0) return null;                  // flat ocean floor: no beach on this ray
            // A low mask that belongs to a neighbouring island ends this ray instead of walking on
            // past it.
            if (!cell.equals(IslandCells.islandAt(seed, x, z, SkyOcean.FILTER))) return null; // it's someone else's coast
            int seaX = cell.centerX() + (int) Math.round(dx * (d + SEA_CHECK));
            int seaZ = cell.centerZ() + (int) Math.round(dz * (d + SEA_CHECK));
            // Both the point SEA_CHECK blocks further out and the spot itself must be nearly fully
            // covered by sea.
            if (SkyOcean.coverage(seaX, seaZ) < 0.99) return null;
            if (SkyOcean.coverage(x, z) < 0.99) return null;
            return new Spot(x, z, Direction.m_122366_(dx, 0.0, dz), angle);
        }
        return null;
    }

    private static <V> Map<Long, V> lru(int size) {
        // Access order makes the map evict the least recently used entry once it holds more than
        // the given size.
        return new LinkedHashMap<Long, V>(64, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, V> eldest) {
                return size() > size;
            }
        };
    }
}
