package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * The island grid: one {@link AkumaCells} grid whose cells are islands, with each island's kind,
 * whether it is inhabited, and where its geyser is.
 */
public final class IslandCells {

    /** Grid cell size and roll settings. */
    public static final int CELL_SIZE = 704;

    /**
     * Share of grid cells that hold an island at all.
     */
    public static final float ACTIVE_CHANCE = 0.3F;
    public static final int MIN_RADIUS = 96;
    public static final int MAX_RADIUS = 220;

    /** Share of cells that are not Upper Yards; the rest are. */
    private static final float ANGEL_SHARE = 0.6666667F;
    /**
     * Each roll uses its own salt, so kind, Birka and inhabited rolls on one cell are drawn apart
     * from each other.
     */
    private static final long KIND_SALT = 1L;

    /** Share of the non-Upper-Yard islands that are Birka. */
    private static final float BIRKA_SHARE = 0.2F;

    /** Chance an island is inhabited, rolled separately from its kind. */
    private static final float INHABITED_SHARE = 0.2F;

    private static final long BIRKA_SALT = 0x42_49_52_4BL;
    private static final long INHABITED_SALT = 0x4C_49_56_45L;

    /** Strength of the outline warp. */
    private static final double OUTLINE_WARP = 0.3;

    /** The period the outline warps at, in blocks. */
    private static final double OUTLINE_WARP_PERIOD = 150.0;

    public enum IslandKind {ANGEL, UPPER_YARD, BIRKA}

    private IslandCells() {
    }

    public static AkumaCells grid() {
        return GRID;
    }

    /** Upper Yard radius range, rolled with a salt of its own; other kinds keep {@code radius()}. */
    public static final int MIN_UPPER_YARD_RADIUS = 290;
    public static final int MAX_UPPER_YARD_RADIUS = 340;
    private static final long UPPER_YARD_RADIUS_SALT = 2L;

    /**
     * Upper Yards get a radius from 290 to 340 inclusive, with the +1 making the top inclusive;
     * other kinds keep the grid's rolled radius. GRID must be declared after the salt and radius
     * constants it reads through the lambda, or they would be read as zero while the class
     * initialises.
     */
    private static final AkumaCells GRID = new AkumaCells(CELL_SIZE, ACTIVE_CHANCE, MIN_RADIUS, MAX_RADIUS, OUTLINE_WARP, OUTLINE_WARP_PERIOD)
            .withRadiusRule(c -> kindOf(c) == IslandKind.UPPER_YARD
                    ? MIN_UPPER_YARD_RADIUS + c.random(UPPER_YARD_RADIUS_SALT).m_188503_(MAX_UPPER_YARD_RADIUS - MIN_UPPER_YARD_RADIUS + 1)
                    : c.radius());

    public static AkumaCells.Cell cellAt(long seed, int x, int z) {
        return GRID.cellAt(seed, x, z);
    }

    /** How much island covers this place, from any island. */
    public static double mask(long seed, int worldX, int worldZ) {
        return mask(seed, worldX, worldZ, AkumaCells.ANY);
    }

    /** How much island covers this place, counting only islands the filter admits. */
    public static double mask(long seed, int worldX, int worldZ, AkumaCells.Filter filter) {
        return GRID.mask(seed, worldX, worldZ, filter);
    }

    /** The island at this place, if any, among those the filter admits. */
    @Nullable
    public static AkumaCells.Cell islandAt(long seed, int worldX, int worldZ, AkumaCells.Filter filter) {
        return GRID.featureAt(seed, worldX, worldZ, filter);
    }

    /** What this {@code cell} is, from salted rolls of its own. */
    public static IslandKind kindOf(AkumaCells.Cell cell) {
        // About one cell in three is an Upper Yard; of the rest, BIRKA_SHARE are Birka, so about
        // 13% of islands are Birka overall.
        if (cell.random(KIND_SALT).m_188501_() >= ANGEL_SHARE) return IslandKind.UPPER_YARD;
        return cell.random(BIRKA_SALT).m_188501_() < BIRKA_SHARE ? IslandKind.BIRKA : IslandKind.ANGEL;
    }

    /** On its own roll, with its own salt. */
    public static boolean inhabited(AkumaCells.Cell cell) {
        return cell.random(INHABITED_SALT).m_188501_() < INHABITED_SHARE;
    }

    /** A Birka nobody lives on. */
    public static boolean ravaged(AkumaCells.Cell cell) {
        return kindOf(cell) == IslandKind.BIRKA && !inhabited(cell);
    }

    private static final long GEYSER_SALT = 461414294379L;

    /**
     * Which island cell's geyser lies in this chunk, if any. Only the cell containing the chunk and
     * its eight neighbours are checked.
     */
    @Nullable
    public static AkumaCells.Cell cellWhoseGeyserIsIn(long seed, int chunkX, int chunkZ) {
        // The chunk's block coordinate is divided with floorDiv so negative chunks land in the
        // correct cell.
        int cx = Math.floorDiv(chunkX << 4, CELL_SIZE);
        int cz = Math.floorDiv(chunkZ << 4, CELL_SIZE);
        // A geyser can lie well outside its own cell, up to four times MAX_RADIUS from the centre,
        // while only the 3x3 cells around are searched.
        for (int ox = -1; ox <= 1; ox++)
            for (int oz = -1; oz <= 1; oz++) {
                AkumaCells.Cell c = GRID.cell(seed, cx + ox, cz + oz);
                if (!c.active() || !com.garrezo.inosky.worldgen.SkyOcean.FILTER.accepts(c.centerX(), c.centerZ())) continue;
                BlockPos geyser = geyserSpot(seed, c);
                // Shifting right by 4 takes the block coordinate down to its chunk, with floor
                // behaviour for negatives.
                if ((geyser.m_123341_() >> 4) == chunkX && (geyser.m_123343_() >> 4) == chunkZ) return c;
            }
        return null;
    }

    /** Per-thread LRU of geyser spots, keyed by cell seed, holding at most 256 entries. */
    private static final ThreadLocal<LinkedHashMap<Long, BlockPos>> GEYSER_CACHE =
            ThreadLocal.withInitial(() -> new LinkedHashMap<Long, BlockPos>(64, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, BlockPos> eldest) {
                    return size() > 256;
                }
            });

    /**
     * The geyser search walks outward along {@code GEYSER_DIRECTIONS} rays from the centre in steps
     * of {@code GEYSER_STEP}, taking on each ray the first sample that is off every island and
     * still off every island {@code GEYSER_MARGIN} further out, and keeping the nearest across rays.
     */
    private static final int GEYSER_DIRECTIONS = 24;
    private static final int GEYSER_MARGIN = 24;
    private static final int GEYSER_STEP = 16;
    /**
     * The search gives up 880 blocks from the centre.
     */
    private static final int GEYSER_MAX_DISTANCE = IslandCells.MAX_RADIUS * 4;

    /** Where this cell's geyser is, memoised per thread by cell seed. */
    public static BlockPos geyserSpot(long seed, AkumaCells.Cell cell) {
        // The key is the cell seed, so the same cell under another world seed does not collide.
        long key = AkumaCells.cellSeed(seed, cell.cx(), cell.cz());
        BlockPos cached = GEYSER_CACHE.get().get(key);
        if (cached != null) return cached;
        BlockPos found = searchGeyserSpot(seed, cell);
        GEYSER_CACHE.get().put(key, found);
        return found;
    }

    /** The uncached geyser search; falls back to the cell centre when no ray finds a spot. */
    private static BlockPos searchGeyserSpot(long seed, AkumaCells.Cell cell) {
        // The random start angle rotates the rays per cell, so geysers do not all line up on the
        // same bearing.
        double start = cell.random(GEYSER_SALT).m_188500_() * Math.PI * 2;
        // The outer sample sits GEYSER_MARGIN past r, so r stops short enough that the outer
        // sample stays within the maximum.
        int cap = GEYSER_MAX_DISTANCE - GEYSER_MARGIN;
        BlockPos best = null;
        int bestR = Integer.MAX_VALUE;
        for (int i = 0; i < GEYSER_DIRECTIONS; i++) {
            double a = start + i * (Math.PI * 2 / GEYSER_DIRECTIONS);
            double dx = Math.cos(a), dz = Math.sin(a);
            // The walk starts at half the radius, and rays stop once they pass the best distance
            // found, since a later hit could not be nearer.
            for (int r = cell.radius() / 2; r <= cap && r < bestR; r += GEYSER_STEP) {
                int x = cell.centerX() + (int) Math.round(dx * r);
                int z = cell.centerZ() + (int) Math.round(dz * r);
                if (mask(seed, x, z, com.garrezo.inosky.worldgen.SkyOcean.FILTER) > 0.0) continue; // still over an island
                int ox = cell.centerX() + (int) Math.round(dx * (r + GEYSER_MARGIN));
                int oz = cell.centerZ() + (int) Math.round(dz * (r + GEYSER_MARGIN));
                if (mask(seed, ox, oz, com.garrezo.inosky.worldgen.SkyOcean.FILTER) > 0.0) continue; // margin reaches an island
                if (com.garrezo.inosky.worldgen.SkyOcean.FILTER.accepts(ox, oz)) {
                    // The spot kept is the outer, margin point, not r itself; y is 0, and callers
                    // choose the height.
                    best = new BlockPos(ox, 0, oz);
                    bestR = r;
                    break;
                }
            }
        }
        // When no ray finds a spot, the centre is returned, even though it lies on the island.
        return best != null ? best : new BlockPos(cell.centerX(), 0, cell.centerZ());
    }
}
