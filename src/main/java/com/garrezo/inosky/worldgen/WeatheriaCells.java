package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pose déterministe de <b>Weatheria</b>, l'île des conditions extrêmes.
 *
 * <p>Weatheria a sa propre grille de cellules&nbsp;; une cellule active ne la
 * reçoit que si aucune autre île n'affleure autour de son site.</p>
 */
public final class WeatheriaCells {

    /** Probabilité qu'une cellule de la grille porte Weatheria. */
    public static final float CHANCE = 0.03F;

    /** Taille d'une cellule de la grille de Weatheria, en blocs. */
    public static final int SIZE = 704;

    /** Décalage du site par rapport au centre de sa cellule, sur chaque axe. */
    private static final int SHIFT = 352;

    /** Clé de hasard de la grille. */
    private static final long SEED_SALT = 0x0057_4541_5448_4552L; // "WEATHER"

    /** Rayon, en blocs, qui doit rester libre d'îles autour du site. */
    private static final int CLEARANCE = 100;

    /** Grille propre au géant. */
    private static final AkumaCells GRID = new AkumaCells(SIZE, CHANCE, 1, 1);

    /**
     * Cache, par fil, du résultat de {@link #clearOfIslands} par clé de cellule
     * (graine comprise), borné à 256 entrées.
     */
    private static final ThreadLocal<LinkedHashMap<Long, Boolean>> CLEAR =
            ThreadLocal.withInitial(() -> new LinkedHashMap<Long, Boolean>(64, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest) {
                    return size() > 256;
                }
            });

    private WeatheriaCells() {
    }

    /** Site d'une cellule : la cellule et la position de l'île, décalée de son centre. */
    public record Site(AkumaCells.Cell cell, int x, int z) {
    }

    /** Site de la cellule de Weatheria d'indices donnés. */
    public static Site site(long seed, int cx, int cz) {
        var cell = GRID.cell(seed ^ SEED_SALT, cx, cz);
        // The site sits half a cell (352 blocks) below the cell centre on both axes. index() adds
        // SHIFT back, so the two must change together.
        return new Site(cell, cell.centerX() - SHIFT, cell.centerZ() - SHIFT);
    }

    /** Indice de cellule portant une coordonnée du centre de l'île. */
    public static int index(int coord) {
        // floorDiv keeps negative coordinates in the correct cell. For example, index(-353) is
        // floorDiv(-1, 704), which gives -1.
        return Math.floorDiv(coord + SHIFT, SIZE);
    }

    /** Si la cellule reçoit l'île : active, et sans île autour de son site. */
    public static boolean placed(long seed, Site site) {
        // Inactive cells return before touching the cache, so only active cells are ever cached.
        if (!site.cell().active()) return false;
        // The key mixes in the world seed, so worlds sharing a thread never reuse each other's
        // answers.
        long key = AkumaCells.cellSeed(seed ^ SEED_SALT, site.cell().cx(), site.cell().cz());
        Boolean hit = CLEAR.get().get(key);
        if (hit == null) {
            hit = clearOfIslands(seed, site.x(), site.z());
            CLEAR.get().put(key, hit);
        }
        return hit;
    }

    /**
     * Vrai si le masque des îles est nul au site et sur une couronne de douze
     * points à {@link #CLEARANCE} blocs de lui.
     */
    private static boolean clearOfIslands(long seed, int x, int z) {
        // Centre d'abord.
        if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) > 0.0D) return false;
        // Puis la couronne.
        for (int i = 0; i < 12; i++) {
            // Twelve points 30° apart on a 100-block circle, roughly 52 blocks between
            // neighbouring points.
            double a = i * Math.PI / 6.0D;
            int px = x + (int) Math.round(Math.cos(a) * CLEARANCE);
            int pz = z + (int) Math.round(Math.sin(a) * CLEARANCE);
            if (IslandCells.mask(seed, px, pz, SkyOcean.FILTER) > 0.0D) return false;
        }
        return true;
    }
}
