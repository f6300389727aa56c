package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Rotation;

import org.jetbrains.annotations.Nullable;

/**
 * Birka's ruins: rings of stone houses round the crater rim, thinning as they go outward,
 * with a temple on the innermost ring.
 *
 * <p>Nothing here is saved: the whole town is a pure function of {@code (seed, island)}.
 * {@link #townIn} finds the town whose vault lands in a given chunk.
 */
public final class BirkaTown {
    public enum Kind {
        /** The common house. */
        LOW_HOUSE("low_house", 7, 6, 5, 5),
        /**
         * Stepped houses come up three times in ten, against five for low houses and two for
         * towers.
         */
        STEPPED_HOUSE("stepped_house", 11, 11, 8, 3),
        TOWER_HOUSE("tower_house", 7, 14, 7, 2),
        /** Only ever one per town. */
        TEMPLE("temple", 17, 14, 10, 0);

        public final String template;
        public final int width, height, depth;
        /** Relative frequency among the houses. */
        public final int weight;

        Kind(String template, int width, int height, int depth, int weight) {
            this.template = template;
            this.width = width;
            this.height = height;
            this.depth = depth;
            this.weight = weight;
        }
    }

    /**
     * Where the rings stand, as a FRACTION of the crater's radius. Ring 0's houses are placed
     * from the measured rim instead.
     */
    public static final double[] RING_AT = {1.12, 1.62, 2.12};

    /** Target spacing between the houses on each ring, in blocks. */
    private static final double[] RING_SPACING = {16.0, 19.0, 19.0};

    /**
     * Chance a house on each ring is NOT there: the first ring is nearly full, the third is
     * thinning out.
     */
    public static final double[] RING_EMPTY = {0.12, 0.28, 0.45};

    /** How badly the houses on each ring are damaged. */
    public static final double[] RING_SEVERITY = {0.8, 0.62, 0.5};

    /** The temple's damage. */
    public static final double TEMPLE_SEVERITY = 0.45;

    /** Chance a house still has its chest. */
    public static final float CHESTS = 0.45f;

    /** How far past the rim a ring-0 house stands, in blocks. */
    private static final double RIM_MIN = 0.5;
    private static final double RIM_MAX = 6.5;

    /** The free gap kept between two neighbouring plots. */
    private static final int BETWEEN = 1;

    /** The lowest island mask any corner of a plot may stand on. */
    private static final double PLATEAU = 0.36;

    /** Keep off the geyser: no corner within this many blocks of it on both axes. */
    private static final int GEYSER_CLEARING = 24;

    /**
     * Base of every random stream the town draws; each ring and each seat offsets it, so changing
     * it reshuffles every town.
     */
    private static final long TOWN_SALT = 1414485838L;

    /**
     * How many planned towns each thread keeps before the least recently used one is dropped.
     */
    private static final int KEPT = 24;

    /**
     * A building's footprint in world blocks, already swapped for its rotation; blastX and blastZ
     * are the unit vector from its centre towards the crater.
     */
    public record Plot(Kind kind, int minX, int minZ, int sizeX, int sizeZ, Rotation rotation,
                       long seed, double severity, double blastX, double blastZ, boolean chest,
                       int ring) {
        public int maxX() {
            return minX + sizeX - 1;
        }

        public int maxZ() {
            return minZ + sizeZ - 1;
        }

        /**
         * Where the template's origin belongs so that, placed with this plot's rotation, it
         * covers the plot's footprint.
         */
        public BlockPos origin(int floorY) {
            // The template's origin is the corner that rotation carries onto minX, minZ; for
            // example a CLOCKWISE_90 plot from x 10 to 16 puts the origin at x 16.
            return switch (rotation) {
                case NONE -> new BlockPos(minX, floorY, minZ);
                case CLOCKWISE_90 -> new BlockPos(maxX(), floorY, minZ);
                case CLOCKWISE_180 -> new BlockPos(maxX(), floorY, maxZ());
                case COUNTERCLOCKWISE_90 -> new BlockPos(minX, floorY, maxZ());
            };
        }

        /** The direction the building FACES, in world space — where its door opens. */
        public Direction front() {
            return rotation.m_55954_(Direction.SOUTH);
        }

        /**
         * Whether this plot overlaps another or comes closer than {@link #BETWEEN} blocks to it.
         */
        boolean crowds(Plot other) {
            // Inclusive bounds widened by BETWEEN, so plots that touch, or leave no gap of at
            // least one block, count as crowding.
            return minX - BETWEEN <= other.maxX() && other.minX - BETWEEN <= maxX()
                    && minZ - BETWEEN <= other.maxZ() && other.minZ - BETWEEN <= maxZ();
        }
    }

    /**
     * @param cell  the island's cell
     * @param great the crater the town stands round
     * @param plots the temple FIRST when present, then the houses
     */
    public record Town(AkumaCells.Cell cell, BirkaScars.Great great, List<Plot> plots) {
        public int vaultX() {
            return Mth.m_14107_(great.x());
        }

        public int vaultZ() {
            return Mth.m_14107_(great.z());
        }

        @Nullable
        public Plot temple() {
            // Relies on plan adding the temple ahead of every house; a town whose temple found no
            // ground has none.
            return plots.isEmpty() || plots.get(0).kind() != Kind.TEMPLE ? null : plots.get(0);
        }
    }

    /**
     * Access order makes this an LRU map: reads move a town to the end, and removeEldestEntry
     * trims it to KEPT.
     */
    private static final ThreadLocal<Map<Long, Town>> CACHE = ThreadLocal.withInitial(
            () -> new LinkedHashMap<Long, Town>(48, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, Town> eldest) {
                    return size() > KEPT;
                }
            });

    /**
     * The seed the cache was filled for; Long.MIN_VALUE forces a clear on this thread's first
     * call.
     */
    private static final ThreadLocal<long[]> CACHED_FOR = ThreadLocal.withInitial(
            () -> new long[]{Long.MIN_VALUE});

    private BirkaTown() {
    }

    /** Whether the island is an active, ravaged one in the sky ocean. */
    public static boolean inRuins(AkumaCells.Cell cell) {
        return cell.active() && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
                && IslandCells.ravaged(cell);
    }

    /**
     * Same seed and cell always give the same town; the cache is emptied whenever the seed
     * changes, so towns from two worlds never mix.
     */
    public static Town of(long seed, AkumaCells.Cell cell) {
        long key = AkumaCells.cellSeed(seed, cell.cx(), cell.cz());
        Map<Long, Town> cache = CACHE.get();
        long[] cachedFor = CACHED_FOR.get();
        if (cachedFor[0] != seed) {
            cache.clear();
            cachedFor[0] = seed;
        }
        return cache.computeIfAbsent(key, k -> plan(seed, cell));
    }

    /**
     * The town whose vault lands in this chunk, if any.
     */
    @Nullable
    public static Town townIn(long seed, int chunkX, int chunkZ) {
        // The divisor 704 is taken as the cell size in blocks; the three-by-three search covers a
        // vault that lies in a neighbouring cell.
        int cx = Math.floorDiv(chunkX << 4, IslandCells.CELL_SIZE);
        int cz = Math.floorDiv(chunkZ << 4, IslandCells.CELL_SIZE);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx + dx, cz + dz);
                if (!inRuins(cell)) {
                    continue;
                }
                Town town = of(seed, cell);
                // A town answers only for the chunk holding its vault, so each town is found from
                // exactly one chunk.
                if (town.vaultX() >> 4 == chunkX && town.vaultZ() >> 4 == chunkZ) {
                    return town;
                }
            }
        }
        return null;
    }

    private static Town plan(long seed, AkumaCells.Cell cell) {
        BirkaScars.Great great = BirkaScars.of(seed, cell).great;
        BlockPos geyser = IslandCells.geyserSpot(seed, cell);
        List<Plot> plots = new ArrayList<>();

        // The temple takes one of ring 0's seats and is PLACED FIRST, so that houses yield to
        // it and never the reverse.
        int first = count(great, 0);
        RandomSource pick = cell.random(TOWN_SALT);
        int templeAt = pick.m_188503_(first);
        double turn0 = pick.m_188500_() * Math.PI * 2;
        Plot temple = temple(seed, cell, great, geyser,
                turn0 + templeAt * Math.PI * 2 / first, cell.random(TOWN_SALT + 1 + templeAt));
        if (temple != null) {
            plots.add(temple);
        }

        for (int ring = 0; ring < RING_AT.length; ring++) {
            int arcs = count(great, ring);
            // Ring 0 runs on the same turn the temple's seat was chosen from.
            double turn = ring == 0 ? turn0
                    : cell.random(TOWN_SALT + 0x1000L * ring).m_188500_() * Math.PI * 2;
            for (int arc = 0; arc < arcs; arc++) {
                if (ring == 0 && arc == templeAt) {
                    continue;
                }
                // Each seat draws from its own stream, so a seat that is skipped or rejected never
                // shifts the houses after it.
                RandomSource random = cell.random(TOWN_SALT + 0x1000L * ring + 1 + arc);
                if (random.m_188500_() < RING_EMPTY[ring]) {
                    continue;
                }
                // A house that doesn't find solid ground, or crowds one already placed, is
                // simply not there.
                Plot plot = house(seed, cell, great, geyser, ring, turn + arc * Math.PI * 2 / arcs, random);
                // Checked against everything already placed, the temple included, so earlier plots
                // always win a clash.
                if (plot != null && plots.stream().noneMatch(plot::crowds)) {
                    plots.add(plot);
                }
            }
        }
        // The list handed out is unmodifiable, since cached towns are shared between callers.
        return new Town(cell, great, List.copyOf(plots));
    }

    /**
     * Houses per ring: spaced to {@link #RING_SPACING} by the radius they're on. At least four.
     */
    static int count(BirkaScars.Great great, int ring) {
        // For example, radius 40 on ring 1 gives 2π·1.62·40/19, about 21.4, so 21 houses.
        return Math.max(4, (int) (2.0 * Math.PI * RING_AT[ring] * great.radius() / RING_SPACING[ring]));
    }

    @Nullable
    private static Plot house(long seed, AkumaCells.Cell cell, BirkaScars.Great great, BlockPos geyser,
                              int ring, double heading, RandomSource random) {
        // TEMPLE has weight zero and is left out, so this pick never yields a temple.
        int total = Kind.LOW_HOUSE.weight + Kind.STEPPED_HOUSE.weight + Kind.TOWER_HOUSE.weight;
        int pick = random.m_188503_(total);
        Kind kind = pick < Kind.LOW_HOUSE.weight ? Kind.LOW_HOUSE
                : pick < Kind.LOW_HOUSE.weight + Kind.STEPPED_HOUSE.weight
                ? Kind.STEPPED_HOUSE : Kind.TOWER_HOUSE;

        // Ring 0 is measured from the crater's rim; the outer rings from its centre.
        double placed = ring == 0
                ? rim(seed, cell, great, heading) + RIM_MIN + (RIM_MAX - RIM_MIN) * random.m_188500_()
                : RING_AT[ring] * great.radius() + (random.m_188500_() * 4 - 2);
        double cx = great.x() + Math.cos(heading) * placed;
        double cz = great.z() + Math.sin(heading) * placed;

        // Half face the crater, the rest are turned a quarter either way.
        Direction crater = towards(great.x() - cx, great.z() - cz);
        double face = random.m_188500_();
        // front is the world facing; turned finds the rotation taking the unrotated SOUTH front
        // there.
        Direction front = face < 0.50 ? crater
                : face < 0.75 ? crater.m_122427_() : crater.m_122428_();

        // Damage by ring, with a little jitter.
        double severity = RING_SEVERITY[ring] + (random.m_188500_() * 0.16 - 0.08);
        // Drawn after the kind, distance and facing picks; reordering these draws changes every
        // house.
        long damageSeed = random.m_188505_();
        boolean chest = random.m_188501_() < CHESTS;
        return plot(seed, cell, great, geyser, kind, cx, cz, turned(Direction.SOUTH, front),
                damageSeed, severity, chest, ring);
    }

    @Nullable
    private static Plot temple(long seed, AkumaCells.Cell cell, BirkaScars.Great great, BlockPos geyser,
                               double heading, RandomSource random) {
        // One block past the rim, closer than any ring-0 house, which sit at least half a block
        // out with jitter.
        double placed = rim(seed, cell, great, heading) + 1;
        double cx = great.x() + Math.cos(heading) * placed;
        double cz = great.z() + Math.sin(heading) * placed;
        Direction crater = towards(great.x() - cx, great.z() - cz);
        // The template's length runs east when unrotated; lay it along the crater's axis,
        // either way round.
        Direction length = random.m_188499_() ? crater : crater.m_122424_();
        return plot(seed, cell, great, geyser, Kind.TEMPLE, cx, cz, turned(Direction.EAST, length),
                random.m_188505_(), TEMPLE_SEVERITY, false, 0);
    }

    /**
     * Build one plot if every corner of it stands on this island's Birka, on the plateau and
     * off the geyser — or {@code null}.
     */
    @Nullable
    private static Plot plot(long seed, AkumaCells.Cell cell, BirkaScars.Great great, BlockPos geyser,
                             Kind kind, double cx, double cz, Rotation rotation, long damageSeed,
                             double severity, boolean chest, int ring) {
        // A quarter-turned template lies with its depth along x, so the footprint swaps with it.
        boolean turned = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
        int sizeX = turned ? kind.depth : kind.width;
        int sizeZ = turned ? kind.width : kind.depth;
        // Centres the footprint on cx, cz; for example width 7 at 100.0 gives minX 97 (96.5 rounds
        // up) and maxX 103.
        int minX = (int) Math.round(cx - sizeX / 2.0);
        int minZ = (int) Math.round(cz - sizeZ / 2.0);

        // Only the four corners are tested; the ground between them is not checked.
        for (int x : new int[]{minX, minX + sizeX - 1}) {
            for (int z : new int[]{minZ, minZ + sizeZ - 1}) {
                if (!cell.equals(BirkaScars.birkaAt(seed, x, z))
                        || IslandCells.mask(seed, x, z, SkyOcean.FILTER) <= PLATEAU) {
                    return null;
                }
                // The geyser is avoided only when a corner lies inside the square on both axes at
                // once.
                if (Math.abs(x - geyser.m_123341_()) < GEYSER_CLEARING
                        && Math.abs(z - geyser.m_123343_()) < GEYSER_CLEARING) {
                    return null;
                }
            }
        }

        double fx = minX + sizeX / 2.0;
        double fz = minZ + sizeZ / 2.0;
        // Guards against a plot centred exactly on the crater.
        double length = Math.max(1e-6, Math.hypot(great.x() - fx, great.z() - fz));
        // Unit vector from the plot towards the crater.
        return new Plot(kind, minX, minZ, sizeX, sizeZ, rotation, damageSeed, severity,
                (great.x() - fx) / length, (great.z() - fz) / length, chest, ring);
    }

    /**
     * The edge of the crater's dig along {@code heading}, in blocks out from the centre: the
     * first step, from half the radius outward, where the dig no longer cuts. Capped at 1.6
     * radii.
     */
    public static double rim(long seed, AkumaCells.Cell cell, BirkaScars.Great great, double heading) {
        double dx = Math.cos(heading), dz = Math.sin(heading);
        // Half-block steps from 0.5 radius; the first column where dig is not negative counts as
        // outside the crater.
        for (double r = great.radius() * 0.5; r < great.radius() * 1.6; r += 0.5) {
            if (BirkaScars.dig(seed, cell, Mth.m_14107_(great.x() + dx * r), Mth.m_14107_(great.z() + dz * r)) >= 0) {
                return r;
            }
        }
        return great.radius() * 1.6;
    }

    private static Direction towards(double x, double z) {
        // Ties go to the x axis, so an exact diagonal gives EAST or WEST.
        return Math.abs(x) >= Math.abs(z) ? (x >= 0 ? Direction.EAST : Direction.WEST)
                : (z >= 0 ? Direction.SOUTH : Direction.NORTH);
    }

    private static Rotation turned(Direction from, Direction to) {
        for (Rotation rotation : Rotation.values()) {
            if (rotation.m_55954_(from) == to) {
                return rotation;
            }
        }
        // Unreachable for horizontal directions, since the four rotations cover every horizontal
        // facing.
        throw new IllegalArgumentException(from + " -> " + to);
    }
}
