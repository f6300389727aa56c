package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Massifs des îles du <b>Jardin Céleste du Sommet</b>
 * ({@link IslandCells.IslandKind#UPPER_YARD}).
 *
 * <p>Chaque îlot de ce type porte de un à trois massifs, tirés sur un hasard
 * propre à sa cellule. Le champ qu'ils forment vaut zéro au bord de l'îlot et
 * hors des massifs, et croît vers leur centre&nbsp;; il donne par colonne une
 * force, entre 0 et 1, et une élévation en blocs.</p>
 *
 * <p>Le champ de la dernière colonne évaluée est gardé en cache, par fil.</p>
 *
 * @see IslandCells
 */
public final class UpperYardMassifs {

    /** Nombre de massifs par îlot. */
    private static final int MIN_MASSIFS = 1;
    private static final int MAX_MASSIFS = 3;

    /** Rayon d'un massif, en blocs. */
    private static final int MIN_MASSIF_RADIUS = 110;
    private static final int MAX_MASSIF_RADIUS = 170;

    /** Élévation au sommet d'un massif, en blocs. */
    private static final int MIN_MASSIF_LIFT = 50;
    private static final int MAX_MASSIF_LIFT = 80;

    /** Distance minimale du centre d'un massif au centre de l'îlot, en part du rayon. */
    private static final double MASSIF_NEAREST = 0.15;

    /** Distance maximale du centre d'un massif au centre de l'îlot, en part du rayon. */
    private static final double MASSIF_REACH = 0.45;

    /** Plage où le champ croît depuis le bord de l'îlot vers son centre. */
    private static final double INLAND_FROM = 0.25;
    private static final double INLAND_TO = 0.50;

    /** Décalages des générateurs de hasard (massifs et échelle de leur rayon). */
    private static final long MASSIF_SALT = 0x6D61_7373_6966L;
    private static final long WARP_SALT = 0x6D77_6172_70L;

    /** Distance au centre d'un îlot, en blocs, au-delà de laquelle il n'est plus examiné. */
    private static final double MAX_REACH = 399.5;

    private UpperYardMassifs() {
    }

    /** Force du champ au point donné, entre 0 et 1. */
    public static double strength(long seed, int x, int z) {
        return column(seed, x, z).strength;
    }

    /** Élévation, en blocs, apportée par les massifs au point donné. */
    public static double lift(long seed, int x, int z) {
        return column(seed, x, z).lift;
    }

    public static final double HEIGHTS = 0.35;

    /* ------------------------------------------------------------- colonne -- */

    /** Mémo de la dernière colonne évaluée, par fil. */
    private static final class Column {
        long seed;
        int x = Integer.MIN_VALUE;
        int z = Integer.MIN_VALUE;
        double strength;
        double lift;
    }

    private static final ThreadLocal<Column> CACHE = ThreadLocal.withInitial(Column::new);

    private static Column column(long seed, int x, int z) {
        Column c = CACHE.get();
        // A hit needs the same seed and the same column. The fields start at Integer.MIN_VALUE, so
        // the first call misses unless it asks for that exact corner with seed 0.
        if (c.seed == seed && c.x == x && c.z == z) return c;
        c.seed = seed;
        c.x = x;
        c.z = z;
        c.strength = 0.0D;
        c.lift = 0.0D;

        var grid = IslandCells.grid();
        // The 704-block cell size must match the island grid, because only the 3×3 neighbouring
        // cells are scanned. MAX_REACH (399.5) stays well below one cell, so no island that
        // reaches the point can lie outside that block of cells.
        int cx = Math.floorDiv(x, IslandCells.CELL_SIZE);
        int cz = Math.floorDiv(z, IslandCells.CELL_SIZE);

        // Échelle du rayon des îlots au point.
        double scale = grid.radiusScale(seed, x, z);
        // Échelle propre au rayon des massifs.
        double massifScale = grid.radiusScale(seed ^ WARP_SALT, x, z);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                var c0 = grid.cell(seed, cx + dx, cz + dz);
                if (!c0.active()) continue;
                if (IslandCells.kindOf(c0) != IslandCells.IslandKind.UPPER_YARD) continue;
                if (!SkyOcean.FILTER.accepts(c0.centerX(), c0.centerZ())) continue;

                double fromCore = Math.hypot(x - c0.centerX(), z - c0.centerZ());
                if (fromCore >= MAX_REACH) continue;

                // Progression vers l'intérieur : nulle au bord, pleine à l'intérieur.
                double inland = fromCore >= c0.radius() * scale ? 0.0D
                        : smoothstep((smoothstep(1.0D - fromCore / (c0.radius() * scale)) - INLAND_FROM)
                                / (INLAND_TO - INLAND_FROM));
                // Columns at the rim, or outside the scaled radius, skip the massif draw entirely.
                if (inland <= 0.0D) continue;

                for (Massif m : massifs(c0)) {
                    // The massif radius is scaled by the noise at the evaluated column, not at the
                    // massif centre, so the same massif can look different from column to column.
                    double r = m.radius() * massifScale;
                    double dist = Math.hypot(x - m.x(), z - m.z());
                    if (dist >= r) continue;

                    double v = inland * smoothstep(1.0D - dist / r);
                    // Overlapping massifs take the maximum, not the sum. Strength and lift are
                    // maximised separately, so they may come from different massifs.
                    if (v > c.strength) c.strength = v;
                    double lift = v * m.lift();
                    if (lift > c.lift) c.lift = lift;
                }
            }
        }
        return c;
    }

    /* --------------------------------------------------------------- massifs -- */

    /** Un massif : centre, rayon et élévation, en blocs. */
    public record Massif(double x, double z, int radius, int lift) {
    }

    /** Massifs d'un îlot, tirés sur un hasard propre à sa cellule. */
    public static Massif[] massifs(AkumaCells.Cell cell) {
        RandomSource rnd = cell.random(MASSIF_SALT);
        // The count is drawn first. Changing the order of the draws moves every massif in existing
        // worlds.
        Massif[] out = new Massif[Mth.m_216271_(rnd, MIN_MASSIFS, MAX_MASSIFS)];
        for (int i = 0; i < out.length; i++) {
            double a = rnd.m_188500_() * Math.PI * 2.0D;
            double d = cell.radius()
                    * (MASSIF_NEAREST + (MASSIF_REACH - MASSIF_NEAREST) * Math.sqrt(rnd.m_188500_()));
            out[i] = new Massif(
                    cell.centerX() + Math.cos(a) * d,
                    cell.centerZ() + Math.sin(a) * d,
                    Mth.m_216271_(rnd, MIN_MASSIF_RADIUS, MAX_MASSIF_RADIUS),
                    Mth.m_216271_(rnd, MIN_MASSIF_LIFT, MAX_MASSIF_LIFT));
        }
        return out;
    }

    private static double smoothstep(double t) {
        // The input is clamped to [0, 1], so out-of-range arguments give exactly 0 or 1.
        double c = Mth.m_14008_(t, 0.0D, 1.0D);
        return c * c * (3.0D - 2.0D * c);
    }
}
