package com.garrezo.inosky.worldgen;

import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * Forme de Weatheria, <b>une seule fonction</b> du site et du point.
 *
 * <h2>Quatre niveaux</h2>
 *
 * <p>Un corps de quatre étages superposés, de plus en plus étroits&nbsp;: chaque
 * étage a son <b>rayon propre</b>, ondulé selon l'angle, et ses flancs se
 * renflent d'au plus {@link #BULGE} blocs. Le sommet de chaque étage est
 * arrondi, et l'étage le plus bas se creuse en cuve par en dessous.</p>
 */
public final class WeatheriaShape {

    /** Y de la surface de la mer. */
    public static final int SEA_TOP = 67;

    /** Bornes du rayon de l'étage le plus large, en blocs. */
    public static final int MIN_RADIUS = 50;
    public static final int MAX_RADIUS = 62;

    /** Rayon de chaque étage, en part du rayon de l'île. */
    private static final double[] TIERS = {1.0D, 0.72D, 0.48D, 0.26D};

    /** Y du haut de l'étage le plus bas. */
    public static final int BASE_TOP = 98;
    /** Dénivelé par étage, en blocs. */
    public static final int STEP = 13;
    /** Y du haut de l'étage le plus élevé. */
    public static final int TOP = BASE_TOP + STEP * (TIERS.length - 1);

    /** Profondeur de la cuve sous l'étage le plus bas, en blocs. */
    public static final int BOWL = 16;

    /** Rayon de l'arrondi au sommet de chaque étage. */
    private static final double ROUND = 1.2D;

    /** Renflement maximal des flancs d'un étage, en blocs. */
    private static final double BULGE = 3.0D;

    /** Rayon et hauteur de la bulle, en blocs. */
    public static final int BUBBLE_RADIUS = 18;
    public static final int BUBBLE_Y = 65;

    /** Marge de portée sur le rayon de l'île, ondulations comprises. */
    private static final double REACH = 1.12D;

    /* ---------------------------------------------------------------- site -- */

    private static final long SHAPE_SALT = 0x5745_4154_4845L;

    /** L'île en place : son site, son centre, son rayon et les phases de ses ondulations. */
    public record Island(WeatheriaCells.Site site, int x, int z, double radius,
                         /* deux phases de vague par étage, dans l'ordre des TIERS */
                         double[] phases) {

        /** Distance au centre au-delà de laquelle l'île n'a plus rien de solide. */
        public double reach() {
            // The wave peaks at 1 + 0.07 + 0.04 = 1.11, below the 1.12 margin. The bulge adds up
            // to 3 blocks, plus 1 more. For a radius of 62, reach is 69.44 + 3 + 1 = 73.44.
            return radius * REACH + TIERS[0] * BULGE + 1.0D;
        }
    }

    /** L'île au site donné, sur son hasard <b>propre</b>. */
    public static Island island(WeatheriaCells.Site site) {
        RandomSource hash = site.cell().random(SHAPE_SALT);

        // Draw order is radius then phases. Reordering the draws reshapes every existing island.
        double radius = MIN_RADIUS + hash.m_188503_(MAX_RADIUS - MIN_RADIUS + 1);
        double[] phases = new double[TIERS.length * 2];
        for (int i = 0; i < phases.length; i++) {
            // Phases are stored in pairs per tier: index 2k drives the 6-lobe wave and 2k+1 the
            // 11-lobe wave.
            phases[i] = hash.m_188500_() * Math.PI * 2.0D;
        }

        return new Island(site, site.x(), site.z(), radius, phases);
    }

    /** L'île dont la portée couvre le point, parmi les cellules voisines, ou {@code null}. */
    @Nullable
    public static Island cellAt(long seed, int x, int z) {
        int cx = WeatheriaCells.index(x);
        int cz = WeatheriaCells.index(z);
        // Les voisines directes : l'île dépasse de sa cellule.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                WeatheriaCells.Site site = WeatheriaCells.site(seed, cx + dx, cz + dz);
                if (!WeatheriaCells.placed(seed, site)) continue;

                Island island = island(site);
                double ddx = x - island.x();
                double ddz = z - island.z();
                // The first island in dx, then dz order is returned. Squared distances avoid a
                // square root.
                if (ddx * ddx + ddz * ddz <= island.reach() * island.reach()) return island;
            }
        }
        return null;
    }

    /**
     * Rayons des étages au point&nbsp;: pour chaque étage, le rayon ondulé selon
     * l'angle, puis l'amplitude de son renflement.
     */
    public static double[] radii(Island island, int x, int z) {
        double theta = Math.atan2(z - island.z(), x - island.x());
        double[] r = new double[TIERS.length * 2];
        for (int k = 0; k < TIERS.length; k++) {
            double wave = 1.0D
                    + 0.07D * Math.sin(6.0D * theta + island.phases()[2 * k])
                    + 0.04D * Math.sin(11.0D * theta + island.phases()[2 * k + 1]);
            r[2 * k] = island.radius() * TIERS[k] * wave;
            // Renflement, variable selon l'angle et l'étage.
            r[2 * k + 1] = BULGE * (0.55D + 0.45D * Math.sin(9.0D * theta + 1.7D * k));
        }
        return r;
    }

    /*---------------------------------------------------------------- forme -- */

    /** Le point est-il solide, à cette distance du centre et pour ces rayons&nbsp;? */
    public static boolean solid(double distance, double[] radii, int y) {
        if (y < SEA_TOP + 15 || y > TOP) return false;

        // Chaque étage dont le haut est au-dessus de l'altitude est essayé.
        for (int k = 0; k < TIERS.length; k++) {
            int top = BASE_TOP + STEP * k;
            if (y > top) continue;
            // A tier's bottom is the top of the tier below it. Tier 0 starts at 82.
            int bottom = k > 0 ? top - STEP : SEA_TOP + 15;

            double r = radii[2 * k];
            // Renflement le plus fort à mi-hauteur de l'étage.
            double progress = Math.max(0.0D, Math.min(1.0D, (double) (y - bottom) / (top - bottom)));
            // sin(π·progress) is 0 at the bottom and top of a tier and 1 at mid-height.
            double here = r + radii[2 * k + 1] * Math.sin(Math.PI * progress);
            // Arrondi du sommet de l'étage.
            double above = top - y;
            if (above < ROUND) {
                // On the top layer (above = 0) the radius shrinks by the full ROUND of 1.2. Once
                // above ≥ 1.2 there is no change.
                here -= ROUND - Math.sqrt(Math.max(0.0D, ROUND * ROUND - (ROUND - above) * (ROUND - above)));
            }
            // A point outside this tier can still be inside a wider tier lower in the loop.
            if (distance > here) continue;
            if (k == 0) {
                // Cuve sous l'étage le plus bas, en demi-sphère.
                double share = distance / Math.max(1.0D, r);
                // The floor is at 98 − 16 = 82 at the centre and rises to 98 at the rim, so the
                // underside is a half-dome.
                double floor = BASE_TOP - BOWL * Math.sqrt(Math.max(0.0D, 1.0D - share * share));
                if (y >= floor) return true;
            } else if (y > bottom) {
                return true;
            }
        }
        return false;
    }

    /* ------------------------------------------------------------ géométrie -- */

    public static int tiers() {
        return TIERS.length;
    }

    public static int tierTop(int k) {
        return BASE_TOP + STEP * k;
    }

    /** Le rayon de l'étage <i>k</i> à l'angle donné, sans renflement, comme dans {@link #radii}. */
    public static double tierRadius(Island island, int k, double theta) {
        // This must stay identical to the radius formula in radii(), or placement checks and the
        // terrain will disagree.
        return island.radius() * TIERS[k]
                * (1.0D + 0.07D * Math.sin(6.0D * theta + island.phases()[2 * k])
                + 0.04D * Math.sin(11.0D * theta + island.phases()[2 * k + 1]));
    }

    /** Renflement maximal des flancs d'un étage, en blocs. */
    public static double bulge() {
        return BULGE;
    }

    public static boolean solid(Island island, int x, int y, int z) {
        double distance = Math.hypot(x - island.x(), z - island.z());
        return solid(distance, radii(island, x, z), y);
    }
}
