package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.worldgen.WeatheriaCells;
import com.garrezo.inosky.worldgen.WeatheriaShape;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Weatheria's town plan: the buildings with their tiers and angles, and the
 * stairs that climb from each tier to the next.
 */
public final class WeatheriaTown {
    private WeatheriaTown() {}

    /**
     * The cardinal direction of {@code (x, z)}: the dominant axis wins, and a tie
     * goes to the z axis.
     */
    public static Direction cardinal(double x, double z) {
        // An exact diagonal, |x| == |z|, goes to the z axis; (0, 0) gives NORTH.
        if (Math.abs(x) > Math.abs(z)) return x > 0 ? Direction.EAST : Direction.WEST;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** Length of a stair, in rows along the climb. */
    public static final int LENGTH = 18;

    /** The town's bearing in radians, drawn from the site's cell. */
    public static double bearing(WeatheriaCells.Site site) {
        // The same cell always gives the same bearing, in [0, 2π).
        return site.cell().random(BEARING_SALT).m_188500_() * Math.PI * 2;
    }

    /** Salt of the {@link #bearing} draw. */
    private static final long BEARING_SALT = 0x544F574EL;

    /** The radius midway between ring {@code k} and the next at {@code theta}; 0 on the top tier. */
    public static double ringMiddle(WeatheriaShape.Island island, int k, double theta) {
        // The top tier has no ring above it, so there is no midway radius to take.
        if (k == WeatheriaShape.tiers() - 1) return 0;
        return (WeatheriaShape.tierRadius(island, k, theta) + WeatheriaShape.tierRadius(island, k + 1, theta)) / 2;
    }

    /** The rotation that turns a template's south side toward {@code theta}. */
    public static Rotation outward(double theta) {
        double dx = Math.cos(theta);
        double dz = Math.sin(theta);
        // Its choice of axis matches cardinal() for (cos θ, sin θ), so a building's facing agrees
        // with the direction of its angle.
        if (Math.abs(dx) > Math.abs(dz)) return dx > 0 ? Rotation.COUNTERCLOCKWISE_90 : Rotation.CLOCKWISE_90;
        return dz > 0 ? Rotation.NONE : Rotation.CLOCKWISE_180;
    }

    /** Angle offsets, smallest first. */
    static final double[] ANGLE_STEPS = {
        0, 0.06, -0.06, 0.12, -0.12, 0.18, -0.18, 0.25, -0.25, 0.33,
        -0.33, 0.42, -0.42, 0.52, -0.52, 0.63, -0.63, 0.75, -0.75, 0.88,
        -0.88, 1.02, -1.02
    };

    /** Radial offsets, nearest first. */
    static final int[] RADIAL_STEPS = {0, -1, 1, -2, 2, -3, 3};

    /** The last row of a stair. */
    static final int END = LENGTH - 1;
    /** The first row of the top section. */
    static final int TOP_FIRST = LENGTH - 4;
    /** The landing between the two flights. */
    static final int LANDING_FIRST = 6, LANDING_LAST = 7;

    /** How far beside the stair the bridge may reach for the rim. */
    private static final int BRIDGE_MOST = TOP_FIRST - 6;

    /** A stair from {@code tier} to the next, in {@code quarter}, at plan offset {@code (d, s)}; {@code cut} counts the blocks it clears. */
    public record Stair(int tier, int quarter, int d, int s, int cut) {
        /** The direction of the climb, {@code u} increasing. */
        public Direction climb() {return turn(Direction.SOUTH, quarter);}
    }

    static Direction turn(Direction d, int q) {
        // Each step turns d a quarter around the plan; q is taken as 0..3 and a negative q leaves
        // d unchanged.
        for (int i = 0; i < q; i++) d = d.m_122427_();
        return d;
    }

    /**
     * A block of a stair: {@code u} up the climb, {@code v} across it — plan
     * coordinates (around the island) from the gate's {@code (d, s)}.
     */
    public static BlockPos at(WeatheriaShape.Island island, int quarter, int d, int s, int u, int v, int y) {
        int x = d + v;
        int z = s + u;
        // Each pass turns the plan offset a quarter: (x, z) becomes (-z, x), so quarter 1 sends +z
        // (south) to -x (west), matching turn()'s rotation of SOUTH.
        for (int i = 0; i < quarter; i++) { int r = -z; z = x; x = r; }
        return new BlockPos(island.x() + x, y, island.z() + z);
    }

    public static BlockPos at(WeatheriaShape.Island island, Stair stair, int u, int v, int y) {
        return at(island, stair.quarter(), stair.d(), stair.s(), u, v, y);
    }

    /** The deck at {@code u} — one pitch, a flat landing, the other pitch, then the top. */
    public static int height(int u, int h0) {
        if (u < 0) return h0;
        // Rows 0..5 climb one block each, so row 5 sits at h0+6 and the landing at rows 6..7 stays
        // level with it.
        if (u < LANDING_FIRST) return h0 + 1 + u;
        if (u <= LANDING_LAST) return h0 + 6;
        // The second flight resumes at h0+7 on row 8 and reaches h0+12 on row 13; row 14 onward,
        // the top, sits at h0+13.
        if (u < TOP_FIRST) return h0 + 7 + (u - 8);
        return h0 + 13;
    }

    /** Whether row {@code u} is a step rather than the landing or the top. */
    public static boolean isStep(int u) {
        return (u >= 0 && u < LANDING_FIRST) || (u > LANDING_LAST && u < TOP_FIRST);
    }

    /**
     * The stairs from each tier to the next: for every tier, the quarters where
     * a stair fits, narrowed to at most two by {@link #choose}.
     */
    public static List<Stair> stairs(WeatheriaShape.Island island, double bearing) {
        List<Stair> out = new ArrayList<>();
        // A bearing in [0, 2π) gives rise 0..3; e.g. 2.0 rad / (π/2) ≈ 1.27 floors to quarter 1.
        int rise = (int) Math.floor(bearing / (Math.PI / 2));
        for (int k = 0; k < WeatheriaShape.tiers() - 1; k++) {
            Map<Integer, Stair> fits = new LinkedHashMap<>();
            for (int q = 0; q < 4; q++) {
                Stair stair = place(island, k, q);
                if (stair != null) fits.put(q, stair);
            }
            for (int q : choose(k, fits, rise)) out.add(fits.get(q));
        }
        return out;
    }

    /**
     * The quarters used on tier {@code k}: an opposite pair, starting from the
     * bearing's quarter turned by {@code k}, when both fit; otherwise the (up to)
     * two with the least cut. Returned in ascending order.
     */
    static List<Integer> choose(int k, Map<Integer, Stair> fits, int rise) {
        int turn = Math.floorMod(rise + k, 4);
        // The bearing's quarter is tried first, then the next one: anchors 0 and 1 between them
        // cover both opposite pairs, (0,2) and (1,3).
        for (int anchor : new int[] {turn, (turn + 1) % 4}) {
            int partner = (anchor + 2) % 4;
            if (fits.containsKey(anchor) && fits.containsKey(partner))
                return List.of(Math.min(anchor, partner), Math.max(anchor, partner));
        }
        List<Integer> byCut = new ArrayList<>(fits.keySet());
        // Ties on cut fall to the lower quarter, so the pick is the same on every run for the same
        // fits.
        byCut.sort((x, y) -> fits.get(x).cut() != fits.get(y).cut()
            ? Integer.compare(fits.get(x).cut(), fits.get(y).cut())
            : Integer.compare(x, y));
        // With fewer than two fitting quarters this keeps one or none, so a tier can have a single
        // stair or no stair at all.
        List<Integer> pair = new ArrayList<>(byCut.subList(0, Math.min(2, byCut.size())));
        pair.sort(Integer::compare);
        return pair;
    }

    /**
     * The stair of quarter {@code q} on tier {@code k} with the least cut, ties
     * going to the {@code s} nearest {@code -half}; null when none fits.
     */
    static Stair place(WeatheriaShape.Island island, int k, int q) {
        // This call's result is discarded.
        WeatheriaShape.tierTop(k);
        double above = WeatheriaShape.tierRadius(island, k + 1, q * Math.PI / 2);
        Stair best = null;
        int half = 9;
        for (int s = -14; s < -3; s++)
            for (int d = (int) above - 2; d < (int) above + 10; d++) {
                Design design = body(island, k, q, d, s);
                if (design == null) continue;
                int cut = design.cut();
                // The bridge check runs only for a candidate that would beat the current best, so
                // a body with no rim never displaces a found stair; ties on cut go to the s
                // nearest -9, the middle of the -14..-4 scan.
                if (best == null || cut < best.cut()
                    || cut == best.cut() && Math.abs(s + half) < Math.abs(best.s() + half))
                    if (bridge(island, k, q, d, s, design)) best = new Stair(k, q, d, s, cut);
                // Only the first d along each s whose footprint is all ground is tried, so a d
                // farther out is never scored even when its cut would be smaller.
                break; // only the first d that hosts a body is considered
            }
        return best;
    }

    /** The blocks a placed stair lays, in the order they were set. */
    public static Map<BlockPos, BlockState> stair(WeatheriaShape.Island island, Stair stair) {
        Design design = body(island, stair.tier(), stair.quarter(), stair.d(), stair.s());
        // The stair is rebuilt from its stored offsets; this throws if the terrain no longer gives
        // the same footprint and rim that place() found.
        if (design == null || !bridge(island, stair.tier(), stair.quarter(), stair.d(), stair.s(), design))
            throw new IllegalStateException("a Weatheria stair that no longer fits: " + stair);
        return design.joinPanes();
    }

    /** Solid at {@code h0} with air above: a surface to build on. */
    private static boolean ground(WeatheriaShape.Island island, BlockPos p, int h0) {
        return WeatheriaShape.solid(island, p.m_123341_(), h0, p.m_123343_())
            && !WeatheriaShape.solid(island, p.m_123341_(), h0 + 1, p.m_123343_());
    }

    /**
     * The stair's body — flights, landing, top, rails and the cleared headroom —
     * or null when its footprint is not all ground at the tier's top.
     */
    private static Design body(WeatheriaShape.Island island, int k, int q, int d, int s) {
        int h0 = WeatheriaShape.tierTop(k);
        // The whole footprint, rows 0..17 by columns -1..3, must be solid at h0 with air above, or
        // the stair is rejected before anything is laid.
        for (int u = 0; u < LENGTH; u++) for (int v = -1; v <= 3; v++)
            if (!ground(island, at(island, q, d, s, u, v, h0), h0)) return null;
        Design design = new Design(island, q, d, s);
        BlockState deck = Blocks.f_50472_.m_49966_(), pillar = Blocks.f_50283_.m_49966_();
        BlockState tread = Blocks.f_50284_.m_49966_().m_61124_(StairBlock.f_56841_, turn(Direction.SOUTH, q))
            .m_61124_(StairBlock.f_56842_, Half.BOTTOM);
        for (int u = 0; u < LENGTH; u++) {
            int h = height(u, h0);
            for (int v = -1; v <= 3; v++) {
                // Fill under the deck; every third row on the outer side v=3 takes a pillar
                // instead of deck.
                for (int y = h0 + 1; y < h; y++) design.put(u, v, y, v == 3 && u % 3 == 0 ? pillar : deck);
                design.put(u, v, h, v >= 0 && v <= 2 && isStep(u) ? tread : deck);
            }
            // Three blocks of headroom above each row are cleared, and only where solid, so cut()
            // counts just the blocks actually dug out.
            for (int v = -1; v <= 3; v++) for (int y = h + 1; y < h + 4; y++) {
                BlockPos p = at(island, q, d, s, u, v, y);
                if (WeatheriaShape.solid(island, p.m_123341_(), p.m_123342_(), p.m_123343_()))
                    design.put(p, Blocks.f_50016_.m_49966_());
            }
        }
        // Two approach rows before the foot get a deck only where there is already ground, so they
        // never block a stair from fitting.
        for (int u = -2; u <= -1; u++) for (int v = -1; v <= 3; v++) {
            BlockPos p = at(island, q, d, s, u, v, h0);
            if (ground(island, p, h0)) design.put(p, deck);
        }
        BlockState pane = Blocks.f_50306_.m_49966_();
        BlockState lantern = SkyVillageBlocks.CONCH_LANTERN.get().m_49966_()
            .m_61124_(LanternBlock.f_153459_, false);
        // Rails along both sides and across the top end.
        List<int[]> rails = new ArrayList<>();
        for (int u = 0; u < LENGTH; u++) { rails.add(new int[] {u, -1}); rails.add(new int[] {u, 3}); }
        for (int v = 0; v <= 2; v++) rails.add(new int[] {END, v});
        for (int[] r : rails) {
            int u = r[0], v = r[1], h = height(u, h0);
            // Side rail v=-1 is left open on the top rows 14..16, where the bridge leaves toward
            // the rim; row 17 still gets its rail.
            if (v == -1 && u >= TOP_FIRST && u < END) continue; // the bridge meets the rail here
            // Posts carry a lantern; everywhere else the rail is a pane.
            if (post(u, v)) {
                design.put(u, v, h + 1, pillar);
                design.put(u, v, h + 2, lantern);
            } else design.put(u, v, h + 1, pane);
        }
        return design;
    }

    /** A rail column carries a post: the four corners, both ends of the landing, and the top's first row on the far side. */
    private static boolean post(int u, int v) {
        boolean side = v == -1 || v == 3;
        return (side && (u == 0 || u == LANDING_FIRST || u == LANDING_LAST || u == END))
            || (u == TOP_FIRST && v == 3);
    }

    /** The rim of a placed stair. */
    public static Integer rim(WeatheriaShape.Island island, Stair stair) {
        return rim(island, stair.tier(), stair.quarter(), stair.d(), stair.s());
    }

    /**
     * The first {@code v} beside the stair, at most {@code BRIDGE_MOST} out, where
     * the upper tier is solid along the top rows; null when there is none.
     */
    private static Integer rim(WeatheriaShape.Island island, int k, int q, int d, int s) {
        int h1 = WeatheriaShape.tierTop(k + 1);
        // rim runs from -1 down to -9, so at most BRIDGE_MOST = 8 columns beyond the stair's edge
        // are searched.
        for (int rim = -1; -1 - rim <= BRIDGE_MOST; rim--) {
            boolean firm = true;
            // The rim column must be solid at the upper tier's top on every row from 13 to 17, the
            // whole bridge width.
            for (int u = TOP_FIRST - 1; u <= END; u++) {
                BlockPos p = at(island, q, d, s, u, rim, h1);
                firm &= WeatheriaShape.solid(island, p.m_123341_(), h1, p.m_123343_());
            }
            if (firm) return rim;
        }
        return null;
    }

    /**
     * The bridge from the stair's top across to the rim, with an arch on the
     * rim; false when there is no rim.
     */
    private static boolean bridge(WeatheriaShape.Island island, int k, int q, int d, int s, Design design) {
        int h1 = WeatheriaShape.tierTop(k + 1);
        int first = TOP_FIRST - 1;
        int last = END;
        Integer found = rim(island, k, q, d, s);
        if (found == null) return false;
        int rim = found;
        BlockState deck = Blocks.f_50472_.m_49966_(), pane = Blocks.f_50306_.m_49966_();
        BlockState pillar = Blocks.f_50283_.m_49966_();
        BlockState pluton = Blocks.f_50545_.m_49966_();
        // The span: a deck at the top's height, with a pane rail on both edges.
        for (int v = -2; v > rim; v--) {
            for (int u = first; u <= last; u++) design.put(u, v, h1, deck);
            design.put(first, v, h1 + 1, pane);
            design.put(last, v, h1 + 1, pane);
        }
        // The arch's two pillars, capped.
        for (int u : new int[] {first, last}) {
            for (int y = h1 + 1; y <= h1 + 4; y++) design.put(u, rim, y, pillar);
            design.put(u, rim, h1 + 5, deck);
            design.put(u, rim, h1 + 6, pluton);
        }
        // Upside-down stairs spring the arch from the pillars.
        design.put(first + 1, rim, h1 + 4, Blocks.f_50284_.m_49966_()
            .m_61124_(StairBlock.f_56841_, turn(Direction.NORTH, q))
            .m_61124_(StairBlock.f_56842_, Half.TOP));
        design.put(first + 3, rim, h1 + 4, Blocks.f_50284_.m_49966_()
            .m_61124_(StairBlock.f_56841_, turn(Direction.SOUTH, q))
            .m_61124_(StairBlock.f_56842_, Half.TOP));
        for (int u : new int[] {first + 1, first + 3}) design.put(u, rim, h1 + 5, deck);
        design.put(first + 2, rim, h1 + 5, pluton);
        design.put(first + 2, rim, h1 + 6, Blocks.f_50650_.m_49966_()
            .m_61124_(SlabBlock.f_56353_, net.minecraft.world.level.block.state.properties.SlabType.BOTTOM));

        // The lantern hangs under the arch's middle row, beneath the deck placed at h1+5.
        design.put(first + 2, rim, h1 + 4, SkyVillageBlocks.CONCH_LANTERN.get().m_49966_()
            .m_61124_(LanternBlock.f_153459_, true));
        // The floor under the arch.
        for (int u = first + 1; u <= first + 3; u++) design.put(u, rim, h1, deck);
        return true;
    }

    /** The blocks of one stair, in the order they were last set. */
    private static final class Design {
        final WeatheriaShape.Island island;
        final int q, d, s;
        final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

        Design(WeatheriaShape.Island island, int q, int d, int s) {
            this.island = island;
            this.q = q;
            this.d = d;
            this.s = s;
        }

        void put(int u, int v, int y, BlockState state) {
            put(at(island, q, d, s, u, v, y), state);
        }

        void put(BlockPos p, BlockState state) {
            // Re-inserting moves the block to the end of the order.
            blocks.remove(p);
            blocks.put(p, state);
        }

        int cut() {
            int cut = 0;
            // Counts air states in the design, which body() adds only for solid blocks that were
            // cleared.
            for (BlockState state : blocks.values()) if (state.m_60795_()) cut++;
            return cut;
        }

        /**
         * Connects the panes to their neighbours; a pane left with no connection
         * becomes a post, and the panes are then joined again.
         */
        Map<BlockPos, BlockState> joinPanes() {
            join();
            boolean lone = false;
            for (var e : blocks.entrySet()) {
                BlockState pane = e.getValue();
                // Only a pane with no connection on any side is turned into a post; a pane that
                // joins anything is left as it is.
                if (!pane.m_60713_(Blocks.f_50306_)
                    || pane.m_61143_(CrossCollisionBlock.f_52309_) || pane.m_61143_(CrossCollisionBlock.f_52311_)
                    || pane.m_61143_(CrossCollisionBlock.f_52310_) || pane.m_61143_(CrossCollisionBlock.f_52312_))
                    continue;
                e.setValue(Blocks.f_50283_.m_49966_());
                lone = true;
            }
            // A second join is needed because the new posts count as neighbours, so the panes next
            // to them must connect again.
            if (lone) join();
            return blocks;
        }

        private void join() {
            for (var e : blocks.entrySet()) {
                BlockState pane = e.getValue();
                if (!pane.m_60713_(Blocks.f_50306_)) continue;
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    BlockState facing = blocks.get(e.getKey().m_121945_(d));
                    // Panes connect only to blocks inside this design, never to what is already in
                    // the world.
                    boolean into = facing != null && (facing.m_60713_(Blocks.f_50306_) || facing.m_60713_(Blocks.f_50283_)
                        || facing.m_60713_(Blocks.f_50472_) || facing.m_60713_(Blocks.f_50545_));
                    BooleanProperty side = switch (d) {
                        case NORTH -> CrossCollisionBlock.f_52309_;
                        case SOUTH -> CrossCollisionBlock.f_52311_;
                        case EAST -> CrossCollisionBlock.f_52310_;
                        default -> CrossCollisionBlock.f_52312_;
                    };
                    pane = pane.m_61124_(side, into);
                }
                e.setValue(pane);
            }
        }
    }

    /** A village building: its name (a {@code weatheria/} template), its ring tier, its angle and its outward shift. */
    public record Building(String name, int tier, double angle, double outward) {
        /** The template's id under {@code weatheria/}. */
        public ResourceLocation template() {
            return new ResourceLocation("inosky", "weatheria/" + name);
        }

        /** Whether the building may hang past the island's edge. */
        public boolean overhangs() {
            return name.equals("terminal_a_montgolfieres");
        }
    }

    public static final List<Building> LAYOUT = List.of(
        new Building("maison_de_haredas", 3,    0.00,             0),
        new Building("eolienne",          2,    1.6,             0),
        new Building("eolienne",          2,    2.4,             0),
        new Building("eolienne",          2,    5,             0),
        new Building("maison_de_savant",  1,    1.3,             0),
        new Building("maison_de_savant",  1,    4.4,             0),
        new Building("terminal_a_montgolfieres", 0, 1.6, 0.14),
        new Building("jardin_des_weather_balls", 0, 4.6, 0),
        new Building("observatoire",             0, 2.4, 0),
        new Building("maison_de_savant",  0,    5.5,             0));

    /** Trees and small features, placed like the buildings. */
    public static final List<Building> DECOR = List.of(
        new Building("arbre_taille",    0,    0.7, 0),
        new Building("station_meteo",   0,    3.3, 0),
        new Building("arbre_nuage",     0,    4.0, 0),
        new Building("coin_ensoleille", 0,    6.1, 0),
        new Building("massif",          0,    1.1, 0),
        new Building("coin_de_neige",   1,    2.9, 0),
        new Building("arbre_taille",    1,    0.3, 0),
        new Building("arbre_nuage",     1,    5.6, 0),
        new Building("massif",          1,    3.8, 0),
        new Building("arbre_taille",    2,    3.5, 0),
        new Building("massif",          2,    0.5, 0),
        new Building("arbre_nuage",     2,    4.3, 0),
        new Building("massif",          0,    2.0, 0),
        new Building("corde_wind_knots",        3, 1.2, 0.82));
}
