package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * Where the scars of a ravaged island lie: one great bowl, a scatter of
 * lightning strikes and six cracks running out from the bowl's rim. Everything
 * here is worked out from the seed, so every caller sees the same scars.
 */
public final class BirkaScars {
    private BirkaScars() {
    }

    /** The bowl's radius as a share of the cell's (about a fifth of it). */
    private static final double GREAT_SHARE = 0.21;
    /**
     * Bounds on the bowl's radius in blocks; for example a cell radius of 160 gives 0.21 * 160 =
     * 33.6, which is inside them.
     */
    private static final double GREAT_MIN = 24;
    private static final double GREAT_MAX = 44;
    /** And its depth as a share of its radius. */
    private static final double DEPTH_SHARE = 0.30;
    /**
     * Bounds on the bowl's depth in blocks; a radius of 33.6 gives 0.30 * 33.6 = 10.08.
     */
    private static final double DEPTH_MIN = 9;
    private static final double DEPTH_MAX = 13;
    /** How high the bowl's rim rises above the surface, in blocks. */
    public static final double LIP = 2;
    /** How wide the rim's bulge is, in bowl radii. */
    private static final double LIP_WIDTH = 0.22;
    /** Inside this fraction of the radius the bowl is at its deepest and level. */
    private static final double FLOOR = 0.40;
    /** How strongly the bowl's floor is levelled towards {@link #PLATEAU_Y}. */
    public static final double CALM = 0.70;
    /** The height the bowl's floor is levelled towards. */
    public static final double PLATEAU_Y = 86.9;
    /** The lowest the bowl ever goes. */
    public static final int LOWEST = 73;
    /** How far off the cell's centre the bowl sits, as a share of the cell's radius. */
    private static final double OUT_MIN = 0.10;
    /**
     * The bowl's offset is picked between OUT_MIN and OUT_MAX times the cell's radius.
     */
    private static final double OUT_MAX = 0.22;

    /** Reach, in bowl radii, within which the ground is scorched, then ashen. */
    private static final double GREAT_SCORCH = 0.74;
    private static final double GREAT_ASH = 1.32;

    /**
     * With PLATEAU_PER_RADIUS_SQUARED this sets the strike count: a cell radius of 160 gives
     * round(1.2 * 25600 / 1500) = 20 strikes.
     */
    private static final double BLOCKS_PER_STRIKE = 1500;
    /** Scales how many strikes a cell takes from its radius squared. */
    private static final double PLATEAU_PER_RADIUS_SQUARED = 1.2;
    /** The island mask a strike has to land above. */
    private static final double PLATEAU = 0.36;
    /** The island mask below which a crack stops. */
    private static final double CRACK_ENDS = 0.25;
    /**
     * Spread, in blocks, of the gaussian offset of a strike from its heart.
     */
    private static final double CLUSTER = 16;
    /**
     * A strike's radius is clamped to lie between STRIKE_MIN and STRIKE_MAX blocks.
     */
    public static final double STRIKE_MIN = 2.2;
    public static final double STRIKE_MAX = 9;

    /** Half the width of the square around the geyser that strikes and cracks keep out of. */
    private static final int GEYSER_CLEARANCE = 24;
    public static final int CRACKS = 6;

    /**
     * The burn levels are ordered, and markAt depends on that order when it writes "burn < ASHEN".
     */
    public static final byte CLEAN = 0;
    public static final byte ASHEN = 1;
    public static final byte SCORCHED = 2;

    public record Great(double x, double z, double radius, double depth) {
    }

    /** One lightning strike: a small pit with a burnt ring around it. */
    public record Strike(double x, double z, double radius, double dig) {
    }

    public record Mark(int dig, byte burn) {
        public static final Mark NONE = new Mark(0, CLEAN);
    }

    public static final class Scars {
        public final long seed;
        public final Great great;
        public final List<Strike> strikes;
        /** The columns the cracks cut, and how deep each is cut. */
        private final Long2ByteOpenHashMap cut = new Long2ByteOpenHashMap();
        /** The columns beside a crack. */
        private final LongOpenHashSet beside = new LongOpenHashSet();
        public final int cracks;

        /**
         * The cut and beside tables start out empty and are filled only by roll, before the Scars
         * is handed out.
         */
        private Scars(long seed, Great great, List<Strike> strikes, int cracks) {
            this.seed = seed;
            this.great = great;
            this.strikes = strikes;
            this.cracks = cracks;
        }

        /** How many columns the cracks cut. */
        public int cutColumns() {
            return this.cut.size();
        }

        /**
         * A column no crack cuts reads 0, the map's default value.
         */
        public int crackAt(int x, int z) {
            // Columns are keyed by their packed position with y fixed at 0.
            return this.cut.get(BlockPos.m_121882_(x, 0, z));
        }

        /** True beside a crack. */
        public boolean byACrack(int x, int z) {
            return this.beside.contains(BlockPos.m_121882_(x, 0, z));
        }

        public long[] cutColumnsAt() {
            return this.cut.keySet().toLongArray();
        }
    }

    // -----------------------------------------------------------------------
    // The pass-facing surface. Everything in here is a function of the seed.
    // -----------------------------------------------------------------------

    private static final long SCAR_SALT = 1396916562L;
    private static final long HEARTS_SOUGHT_SALT = 310399554132L;
    private static final int KEPT = 24;

    /** Rolled scars per thread, by cell; the least recently used go past {@link #KEPT}. */
    private static final ThreadLocal<Map<Long, Scars>> CACHE = ThreadLocal.withInitial(
            () -> new LinkedHashMap<Long, Scars>(48, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, Scars> eldest) {
                    return this.size() > KEPT;
                }
            });

    public static Scars of(long seed, AkumaCells.Cell cell) {
        long key = AkumaCells.cellSeed(seed, cell.cx(), cell.cz());
        Map<Long, Scars> cache = CACHE.get();
        BirkaScars.Scars scars = cache.get(key);
        // The stored seed is checked too, so a key that two world seeds happen to share never
        // returns the other world's scars.
        if (scars == null || scars.seed != seed) {
            scars = roll(seed, cell);
            cache.put(key, scars);
        }
        return scars;
    }

    /** The ravaged island cell this column belongs to, or null if there is none. */
    @Nullable
    public static AkumaCells.Cell birkaAt(long seed, int x, int z) {
        AkumaCells.Cell cell = IslandCells.islandAt(seed, x, z, SkyOcean.FILTER);
        if (cell == null || !IslandCells.ravaged(cell)) {
            return null;
        }
        return cell;
    }

    /**
     * Whether this column is dug out by the bowl or a strike; also true outside
     * any ravaged island.
     */
    public static boolean dug(long seed, int x, int z) {
        AkumaCells.Cell cell = birkaAt(seed, x, z);
        // A cell-less column counts as dug; inside a cell, a negative bowl height or a strike or
        // crack pit counts.
        return cell == null || dig(seed, cell, x, z) < 0 || markAt(of(seed, cell), x, z).dig() > 0;
    }

    /**
     * How many blocks the bowl takes off a column whose surface is at
     * {@code surface}: its depth there, levelled towards {@link #PLATEAU_Y} and
     * never below {@link #LOWEST}.
     */
    public static int sink(long seed, AkumaCells.Cell cell, int x, int z, int surface) {
        double dig = dig(seed, cell, x, z);
        if (dig >= 0) {
            return 0;
        }
        // Levelling pulls the floor toward PLATEAU_Y: a surface of 100 on the floor adds 0.7 *
        // 13.1, about 9.2 blocks, to the dig.
        double calm = calm(seed, cell, x, z) * (surface - PLATEAU_Y);
        // The dig is clamped so it never goes below LOWEST, and it is 0 when the surface is
        // already at or under it.
        return Mth.m_14045_((int) Math.round(-dig + calm), 0, Math.max(0, surface - LOWEST));
    }

    /** How many blocks the bowl's rim rises above this column. */
    public static int lip(long seed, AkumaCells.Cell cell, int x, int z) {
        // Only the positive, rim side of dig counts, rounded to whole blocks.
        return Math.max(0, (int) Math.round(dig(seed, cell, x, z)));
    }

    /**
     * How the bowl changes this column's height, signed: negative inside the
     * bowl, positive on its rim, faded out where the island thins.
     */
    public static double dig(long seed, AkumaCells.Cell cell, int x, int z) {
        Great great = of(seed, cell).great;
        double t = reach(seed, great, x, z);
        // Past 1.8 radii both the bowl and the rim's bell have faded out, so the noise is not
        // sampled.
        if (t >= 1.8) {
            return 0;
        }
        // The island mask fades the shape out, to nothing at 0.20 and fully on at 0.45, so thin
        // edges are not carved.
        double fill = smoothstep((IslandCells.mask(seed, x, z, SkyOcean.FILTER) - 0.20) / 0.25);
        // A gaussian bump centred just past the rim at 1.06 radii, LIP_WIDTH wide.
        double lip = Math.exp(-Mth.m_144952_((t - 1.06) / LIP_WIDTH));
        return fill * (LIP * lip - great.depth() * bowl(t));
    }

    /**
     * How strongly a column is levelled: {@link #CALM} on the bowl's floor,
     * fading to 0 at its rim.
     */
    public static double calm(long seed, AkumaCells.Cell cell, int x, int z) {
        return CALM * bowl(reach(seed, of(seed, cell).great, x, z));
    }

    /**
     * Where this column stands in the bowl, in radii: 0 is the centre, 1 is the
     * rim, past 1 is the lip and its fall. The distance is wobbled by noise.
     */
    public static double reach(long seed, Great great, int x, int z) {
        double d = Math.hypot(x + 0.5 - great.x(), z + 0.5 - great.z());
        // Far columns get 9, past every threshold, so the noise is not sampled for them.
        if (d > great.radius() * 2.2) {
            return 9.0;
        }
        double w1 = noise(seed ^ 0x574f42L, x, z, 48);
        double w2 = noise(seed ^ 0x574f43L, x, z, 24);
        double wobble = (w1 + 0.5 * w2) / 1.5;
        // The wobble is in -1..1, so it stretches the distance by at most 22% either way.
        return d * (1 + 0.22 * wobble) / great.radius();
    }

    /** 1 on the bowl's floor, falling smoothly to 0 at its rim. */
    private static double bowl(double reach) {
        // Flat at 1 up to 0.40 radii, matching FLOOR, and 0 from 1.0 radii on.
        return 1 - smoothstep((reach - FLOOR) / 0.6);
    }

    /** How deep a column is dug by strikes and cracks, and how badly it is burnt. */
    public static Mark markAt(Scars scars, int x, int z) {
        long seed = scars.seed;
        // A fine noise frays the edges of the burns, so the rings are not perfect circles.
        double fray = 0.5 * noise(seed ^ 0x465241L, x, z, 5.0);
        int dig = 0;
        byte burn = CLEAN;

        double reach = reach(seed, scars.great, x, z) + 0.3 * fray;
        if (reach < GREAT_SCORCH) {
            burn = SCORCHED;
        } else if (reach < GREAT_ASH) {
            burn = ASHEN;
        }
        for (Strike strike : scars.strikes) {
            double dx = x + 0.5 - strike.x();
            double dz = z + 0.5 - strike.z();
            double far = strike.radius() * 1.8 + 1.0;
            // A cheap box test skips strikes that are too far to dig or burn this column.
            if (Math.abs(dx) > far || Math.abs(dz) > far) {
                continue;
            }
            double r = Math.sqrt(dx * dx + dz * dz) / strike.radius();
            // The pit is deepest at the strike's centre and falls off quadratically.
            if (r < 1.0) {
                // Where strikes overlap, the deepest pit wins.
                dig = Math.max(dig, (int) Math.round(strike.dig() * (1 - r * r)));
            }
            // The burn ring reaches past the pit: scorched to 0.85 radii and ashen to 1.5, each
            // shifted by the fray.
            double t = r + 1.2 * fray;
            if (t < 0.85) {
                burn = SCORCHED;
            } else if (t < 1.5 && burn < ASHEN) {
                burn = ASHEN;
            }
        }
        int crack = scars.crackAt(x, z);
        if (crack > 0) {
            // A crack is cut and scorched.
            dig = Math.max(dig, crack);
            burn = SCORCHED;
        } else if (burn < ASHEN && scars.byACrack(x, z)) {
            // The ground beside a crack is at least ashen.
            burn = ASHEN;
        }
        // The shared NONE instance is returned for untouched columns, so callers can compare it
        // with ==.
        return dig == 0 && burn == CLEAN ? Mark.NONE : new Mark(dig, burn);
    }

    // -----------------------------------------------------------------------
    // The roll itself, seeded by the cell.
    // -----------------------------------------------------------------------

    private static Scars roll(long seed, AkumaCells.Cell cell) {
        // Every draw comes from this cell-seeded source in a fixed order; changing the order or
        // count of draws moves every scar in the cell.
        RandomSource rng = cell.random(SCAR_SALT);
        double r = cell.radius();

        Great great = great(seed, cell, rng);
        BlockPos geyser = IslandCells.geyserSpot(seed, cell);

        // The strikes gather around a few hearts, well inland and clear of the
        // bowl and the geyser.
        List<Strike> strikes = new ArrayList<>();
        // Drawing hearts stops after 60 tries even when fewer than heartsWanted are found.
        int quota = (int) Math.round(PLATEAU_PER_RADIUS_SQUARED * r * r / BLOCKS_PER_STRIKE);
        List<double[]> hearts = new ArrayList<>();
        int guard = 0;
        int heartsWanted = Math.max(3, quota / 5);
        while (guard++ < 60 && hearts.size() < heartsWanted) {
            double sx = cell.centerX() + (rng.m_188500_() * 2 - 1) * r;
            double sz = cell.centerZ() + (rng.m_188500_() * 2 - 1) * r;
            if (struck(seed, great, geyser, sx, sz, 1.7)) {
                hearts.add(new double[]{sx, sz});
            }
        }
        // No heart found at random: pick them from a grid over the cell instead,
        // and roll the strikes from a separate source.
        RandomSource rigged = rng;
        // The fallback uses a source of its own, so the main source's later draws for the cracks
        // stay the same whichever branch runs.
        if (hearts.isEmpty()) {
            rigged = cell.random(SCAR_SALT ^ HEARTS_SOUGHT_SALT);
            List<double[]> any = new ArrayList<>();
            for (int x = -cell.radius(); x <= cell.radius(); x += 4) {
                for (int z = -cell.radius(); z <= cell.radius(); z += 4) {
                    if (struck(seed, great, geyser, cell.centerX() + x + 0.5, cell.centerZ() + z + 0.5, 1.7)) {
                        any.add(new double[]{cell.centerX() + x + 0.5, cell.centerZ() + z + 0.5});
                    }
                }
            }
            // Grid points are drawn without repeats until there are enough hearts or none are
            // left.
            while (hearts.size() < heartsWanted && !any.isEmpty()) {
                hearts.add(any.remove(rigged.m_188503_(any.size())));
            }
        }
        // Strikes cluster around the hearts and keep clear of one another.
        guard = 0;
        int hits = 0;
        // Bounded at 60 tries per strike; with no hearts no strikes are placed, and a quota of 0
        // places none.
        while (guard++ < quota * 60 && hits < quota && !hearts.isEmpty()) {
            double[] heart = hearts.get(rigged.m_188503_(hearts.size()));
            double sx = heart[0] + rigged.m_188583_() * CLUSTER;
            double sz = heart[1] + rigged.m_188583_() * CLUSTER;
            // The radius is log-normal, about e^1.35 = 3.9 blocks at the median, clamped to
            // STRIKE_MIN..STRIKE_MAX.
            double radius = Mth.m_14008_(Math.exp(1.35 + 0.45 * rigged.m_188583_()), STRIKE_MIN, STRIKE_MAX);
            if (!struck(seed, great, geyser, sx, sz, 1.5)) {
                continue;
            }
            boolean crowded = false;
            for (Strike other : strikes) {
                // Strikes must keep at least 2 blocks of gap between their rims.
                crowded |= Mth.m_144952_(sx - other.x()) + Mth.m_144952_(sz - other.z())
                        < Mth.m_144952_(radius + other.radius() + 2.0);
            }
            if (crowded) {
                continue;
            }
            // A strike's pit deepens with its radius.
            strikes.add(new Strike(sx, sz, radius,
                    Mth.m_14008_(0.55 * radius, 1.5, 4.5)));
            hits++;
        }
        // The strike list is made immutable before the Scars is cached and shared.
        Scars scars = new Scars(seed, great, List.copyOf(strikes), CRACKS);

        // The cracks start just outside the bowl's rim and wander outward, until
        // the island thins out or they come near the geyser.
        double orientation = rng.m_188500_() * Math.PI * 2;
        for (int arm = 0; arm < CRACKS; arm++) {
            // The six arms are spaced 60 degrees apart, each jittered by up to 0.175 radians.
            double a = orientation + arm * Math.PI / 3 + (rng.m_188500_() * 0.7 - 0.35);
            double ax = great.x() + Math.cos(a) * great.radius() * 1.02;
            double az = great.z() + Math.sin(a) * great.radius() * 1.02;
            // Each crack runs between 0.20 and 0.36 of the cell's radius, one block per step.
            int length = (int) ((0.2 + rng.m_188500_() * 0.16) * r);
            for (int i = 0; i < length; i++) {
                a += rng.m_188583_() * 0.11;
                ax += Math.cos(a);
                az += Math.sin(a);
                int bx = Mth.m_14107_(ax);
                int bz = Mth.m_14107_(az);
                if (IslandCells.mask(seed, bx, bz, SkyOcean.FILTER) < CRACK_ENDS
                        || Math.abs(bx - geyser.m_123341_()) < GEYSER_CLEARANCE
                        && Math.abs(bz - geyser.m_123343_()) < GEYSER_CLEARANCE) {
                    break;
                }
                // The first stretch of a crack is wide and deep; the rest narrows.
                boolean fall = i <= length * 0.45;
                int reach = fall ? 2 : 1;
                for (int ox = -reach; ox <= reach; ox++) {
                    for (int oz = -reach; oz <= reach; oz++) {
                        scars.beside.add(BlockPos.m_121882_(bx + ox, 0, bz + oz));
                    }
                }
                if (fall) {
                    // Cut the 3x3 around a wide crack at least one deep.
                    for (int ox = -1; ox <= 1; ox++) {
                        for (int oz = -1; oz <= 1; oz++) {
                            long column = BlockPos.m_121882_(bx + ox, 0, bz + oz);
                            // Keeps a deeper value already written by another crack.
                            scars.cut.put(column, (byte) Math.max(scars.cut.get(column), 1));
                        }
                    }
                }
                // The centre line is cut 2 deep on the wide stretch and 1 deep after it, and it
                // overwrites any deeper cut from an earlier crack.
                scars.cut.put(BlockPos.m_121882_(bx, 0, bz), (byte) (fall ? 2 : 1));
            }
        }
        return scars;
    }

    /**
     * Places the cell's great bowl: of a few tries off the centre, the one whose
     * least inland point around it is most inland.
     */
    private static Great great(long seed, AkumaCells.Cell cell, RandomSource rng) {
        double radius = Mth.m_14008_(GREAT_SHARE * cell.radius(), GREAT_MIN, GREAT_MAX);
        double depth = Mth.m_14008_(DEPTH_SHARE * radius, DEPTH_MIN, DEPTH_MAX);
        double bestX = cell.centerX();
        double bestZ = cell.centerZ();
        // Starting at -1, the first try always wins unless a later one scores higher; 0.55 ends
        // the search early.
        double best = -1;
        for (int i = 0; i < 12; i++) {
            double a = rng.m_188500_() * Math.PI * 2;
            double out = (OUT_MIN + (OUT_MAX - OUT_MIN) * rng.m_188500_()) * cell.radius();
            double cx = cell.centerX() + Math.cos(a) * out;
            double cz = cell.centerZ() + Math.sin(a) * out;
            // The weakest island mask at the centre and at eight points around it.
            double score = IslandCells.mask(seed, Mth.m_14107_(cx), Mth.m_14107_(cz), SkyOcean.FILTER);
            for (int c = 0; c < 8; c++) {
                double b = c * Math.PI / 4;
                score = Math.min(score, IslandCells.mask(seed,
                        Mth.m_14107_(cx + Math.cos(b) * radius * 1.35),
                        Mth.m_14107_(cz + Math.sin(b) * radius * 1.35), SkyOcean.FILTER));
            }
            if (score > best) {
                best = score;
                bestX = cx;
                bestZ = cz;
            }
            if (score >= 0.55) {
                break;
            }
        }
        return new Great(bestX, bestZ, radius, depth);
    }

    /**
     * Whether a strike may land here: at least {@code pad} bowl radii from the
     * bowl's centre, away from the geyser, and well inland.
     */
    private static boolean struck(long seed, Great great, BlockPos geyser, double x, double z, double pad) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        double reach = Math.hypot(x - great.x(), z - great.z());
        // Clear of the geyser means outside its square on either axis.
        return reach >= pad * great.radius()
                && (Math.abs(bx - geyser.m_123341_()) >= GEYSER_CLEARANCE
                || Math.abs(bz - geyser.m_123343_()) >= GEYSER_CLEARANCE)
                && IslandCells.mask(seed, bx, bz, SkyOcean.FILTER) > PLATEAU;
    }

    // -----------------------------------------------------------------------
    // A small value noise on an integer lattice.
    // -----------------------------------------------------------------------

    static double noise(long seed, double x, double z, double cell) {
        double sx = x / cell;
        double sz = z / cell;
        int x0 = Mth.m_14107_(sx);
        int z0 = Mth.m_14107_(sz);
        double u = smoothstep(sx - x0);
        double v = smoothstep(sz - z0);
        return Mth.m_14139_(v,
                Mth.m_14139_(u, lattice(seed, x0, z0), lattice(seed, x0 + 1, z0)),
                Mth.m_14139_(u, lattice(seed, x0, z0 + 1), lattice(seed, x0 + 1, z0 + 1)));
    }

    private static double lattice(long seed, int x, int z) {
        // Hashes the lattice point with the seed; the top 53 bits give a uniform double, mapped to
        // the range -1..1.
        long h = seed ^ x * -7046029254386353131L ^ z * -4417276706812531889L;
        h ^= h >>> 32;
        h *= -2960836687051489901L;
        h ^= h >>> 32;
        h *= -2960836687051489901L;
        h ^= h >>> 32;
        return (h >>> 11) * (1.0 / (1L << 53)) * 2 - 1;
    }

    private static double smoothstep(double t) {
        t = Mth.m_14008_(t, 0.0, 1.0);
        return t * t * (3 - 2 * t);
    }
}
