/*
 * Places the Upper Yard landmarks of one island cell and answers, for a given chunk, which
 * landmark starts there. Every result comes only from the world seed, the cell and a fixed salt
 * per feature, so any thread recomputing a cell gets the same placement. Placement is layered: the
 * Giant Jack summit and the Shandora city come first, then ruins, camps, the lake with its Great
 * Altar and the Altars, then the Ordeal steles, and last the serpent lair, each layer calling the
 * earlier ones and keeping a set distance from what they placed. Each layer caches its per-cell
 * result in a per-thread LRU map keyed by the cell seed. The chunk queries scan the 3×3 cells
 * around the chunk and return the first landmark whose block position falls inside that chunk.
 */
package com.garrezo.inosky.worldgen;

import com.garrezo.akumalib.worldgen.AkumaCells;

import net.minecraft.world.level.block.Rotation;

/**
 * Les repères de la Cour Haute : Géante Citrouille, Shandora, sanctuaire du
 * dieu, ruines, camps, village caché, Autels, stèles des Ordalies et tanière
 * du serpent. Tout se tire de la graine de la cellule ; les résultats sont
 * gardés en cache, un cache par fil.
 */
public final class UpperYardLandmarks {
    /**
     * Holds only static members and is never instantiated.
     */
    private UpperYardLandmarks() {}

    /**
     * The primary landmark chosen per cell by of(); NONE also stands for cells that are inactive
     * or not of the Upper Yard kind.
     */
    public enum Landmark { GIANT_JACK, SHANDORA, NONE }

    /** Part des cellules de la Cour Haute qui portent la Géante Citrouille. */
    public static final float GIANT_JACK_SHARE = 1f / 3f;

    /**
     * Share of Upper Yard cells whose primary landmark is Shandora: of() picks it for draws from
     * GIANT_JACK_SHARE up to GIANT_JACK_SHARE plus this value, about 0.333 to 0.733, which leaves
     * about 27% of cells with NONE.
     */
    public static final float SHANDORA_SHARE = 0.4f;

    /**
     * Salt for the single draw in of(); every other feature passes its own salt to c.random, so
     * changing this value reshuffles only the primary landmark choice.
     */
    private static final long LANDMARK_SALT = 1279348292L;

    /** Shandora doré : une cellule à Shandora sur ce nombre. */
    public static final int GOLDEN_ONE_IN = 20;

    /**
     * Salt for the one-in-GOLDEN_ONE_IN draw of goldenShandora.
     */
    private static final long GOLDEN_SALT = 78405907531086L;

    /** Tirage du Shandora d'une cellule qui porte déjà la Géante. */
    private static final long WITH_JACK_SALT = 1464484163L;

    /**
     * Radius in blocks of the ring of eight extra points whose massif strength also counts toward
     * a city candidate's score, so the chosen spot is flat out to this distance and not just at
     * its centre.
     */
    private static final int CITY_CLEARANCE = 45;
    /**
     * Lowest island mask value a city candidate may have; candidates below it are skipped before
     * any strength sampling.
     */
    private static final double CITY_INLAND = 0.6;
    /**
     * Minimum distance in blocks between the city and the Giant Jack summit of the same cell; it
     * only matters when hasShandora is true for a Giant Jack cell.
     */
    public static final int CITY_FROM_JACK = 80;

    /**
     * Gives NONE for inactive or non Upper Yard cells, otherwise splits one draw of the cell's
     * LANDMARK_SALT sequence into three bands; this method does not check SkyOcean.FILTER, so the
     * spot methods add that check themselves.
     */
    public static Landmark of(AkumaCells.Cell c) {
        if (!c.active() || IslandCells.kindOf(c) != IslandCells.IslandKind.UPPER_YARD) {
            return Landmark.NONE;
        }
        // Worked example: r = 0.2 falls below 1/3 and gives GIANT_JACK; r = 0.5 is below 0.333 +
        // 0.4 and gives SHANDORA; r = 0.8 gives NONE.
        float r = c.random(LANDMARK_SALT).m_188501_();
        if (r < GIANT_JACK_SHARE) {
            return Landmark.GIANT_JACK;
        }
        return r < GIANT_JACK_SHARE + SHANDORA_SHARE ? Landmark.SHANDORA : Landmark.NONE;
    }

    /** Le Shandora de la cellule : seul, ou aux côtés de la Géante sur un second tirage. */
    public static boolean hasShandora(AkumaCells.Cell c) {
        // A Giant Jack cell can also hold a city: a second draw on WITH_JACK_SALT must fall below
        // 0.4, a literal that is not tied to SHANDORA_SHARE.
        Landmark l = of(c);
        return l == Landmark.SHANDORA
            || l == Landmark.GIANT_JACK && c.random(WITH_JACK_SALT).m_188501_() < 0.4f;
    }

    /** Le Shandora doré, rare parmi les Shandora. */
    public static boolean goldenShandora(AkumaCells.Cell c) {
        // Only cells that already have a Shandora reach the second draw, which succeeds for one
        // value in GOLDEN_ONE_IN, so about 5% of Shandora cells are golden.
        return hasShandora(c)
            && c.random(GOLDEN_SALT).m_188503_(GOLDEN_ONE_IN) == 0;
    }

    /** Le sommet de la Géante Citrouille, s'il y en a une dans la cellule. */
    @org.jetbrains.annotations.Nullable
    public static net.minecraft.core.BlockPos giantJackSpot(long seed, AkumaCells.Cell c) {
        // Null unless the cell's primary landmark is GIANT_JACK and the filter accepts the cell
        // centre; the result may still be null when summit finds no massif strong enough.
        if (of(c) != Landmark.GIANT_JACK || !SkyOcean.FILTER.accepts(c.centerX(), c.centerZ())) {
            return null;
        }
        // Both the Giant Jack and the god shrine stand on this same summit, so a cell can never
        // hold both, because asksForGodShrine requires NONE.
        return summit(seed, c);
    }

    /** Le massif le plus haut de la cellule dont le relief est assez marqué. */
    @org.jetbrains.annotations.Nullable
    private static net.minecraft.core.BlockPos summit(long seed, AkumaCells.Cell c) {
        // bestLift starts at -1, so a massif with lift 0 can still be chosen, but one with a
        // negative lift never is.
        net.minecraft.core.BlockPos best = null;
        int bestLift = -1;
        for (UpperYardMassifs.Massif massif : UpperYardMassifs.massifs(c)) {
            int x = (int) Math.round(massif.x());
            int z = (int) Math.round(massif.z());
            // Strength is sampled at the rounded massif centre and must reach 0.35. The comparison
            // is strict, so among massifs with equal lift the first one listed by
            // UpperYardMassifs.massifs is kept. The returned position always has y = 0; the caller
            // finds the height.
            if (massif.lift() > bestLift && UpperYardMassifs.strength(seed, x, z) >= 0.35) {
                best = new net.minecraft.core.BlockPos(x, 0, z);
                bestLift = massif.lift();
            }
        }
        return best;
    }

    //  ---- Le sanctuaire du dieu ---------------------------------------------

    /** Distance à laquelle on sonde la pente sous chaque escalier possible. */
    public static final int SHRINE_LOOKS = 56;

    /**
     * Shrine position on the summit, with the rotation chosen by godShrine so that its stairs face
     * the lowest slope.
     */
    public record GodShrine(int x, int z, Rotation rotation) {
    }

    /** Les cellules de la Cour Haute sans autre grand repère demandent un sanctuaire. */
    public static boolean asksForGodShrine(AkumaCells.Cell c) {
        // Only cells with no primary landmark ask for a shrine; isUpperYard already includes the
        // filter test on the cell centre.
        return isUpperYard(c) && of(c) == Landmark.NONE;
    }

    /** Le sanctuaire au sommet, l'escalier tourné vers le versant le plus bas. */
    @org.jetbrains.annotations.Nullable
    public static GodShrine godShrine(long seed, AkumaCells.Cell c) {
        // Null when the cell does not ask for a shrine or when summit finds no massif of strength
        // at least 0.35.
        if (!asksForGodShrine(c) || !SkyOcean.FILTER.accepts(c.centerX(), c.centerZ())) {
            return null;
        }
        net.minecraft.core.BlockPos summit = summit(seed, c);
        if (summit == null) {
            return null;
        }
        Rotation best = Rotation.NONE;
        double lowest = Double.MAX_VALUE;
        // Tries the four rotations in Rotation.values() order and samples the massif lift
        // SHRINE_LOOKS blocks away along each stair direction. Example: NONE opens to (0, 1), so
        // its stairs run along (0, -1) and the sample is taken at (x, z - 56).
        for (Rotation rotation : Rotation.values()) {
            int[] way = stairOf(rotation);
            double lift = UpperYardMassifs.lift(seed, summit.m_123341_() + way[0] * SHRINE_LOOKS,
                summit.m_123343_() + way[1] * SHRINE_LOOKS);
            // Strict comparison: on equal lifts the earlier rotation in values() order wins, NONE
            // before the others.
            if (lift < lowest) {
                lowest = lift;
                best = rotation;
            }
        }
        return new GodShrine(summit.m_123341_(), summit.m_123343_(), best);
    }

    /** Le sens de l'escalier : à l'opposé de l'ouverture. */
    public static int[] stairOf(Rotation rotation) {
        // Negates the opening vector, so the stairs leave on the side opposite the opening:
        // CLOCKWISE_90 opens on (-1, 0), so its stairs go toward (1, 0).
        int[] south = opening(rotation);
        return new int[] {-south[0], -south[1]};
    }

    /** Le sanctuaire qui pousse dans CE chunk, s'il y en a un. */
    @org.jetbrains.annotations.Nullable
    public static GodShrine godShrineIn(long seed, int chunkX, int chunkZ) {
        // chunkX << 4 is the chunk's lowest block x (chunk 5 gives block 80), and floorDiv rounds
        // toward negative infinity, so negative chunks map to the correct cell index.
        int size = IslandCells.CELL_SIZE; //  côté d'une cellule, en blocs
        int cx = Math.floorDiv(chunkX << 4, size);
        int cz = Math.floorDiv(chunkZ << 4, size);
        // Checks the 3×3 cells around that index, because a shrine computed for a neighbouring
        // cell can still land in this chunk; a shrine more than one cell away is never seen here.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                GodShrine s = godShrine(seed, IslandCells.grid().cell(seed, cx + dx, cz + dz));
                // x >> 4 is an arithmetic shift, so it floors: block -1 lies in chunk -1 and block
                // 15 in chunk 0. The first match in dx, then dz order is returned.
                if (s != null && s.x() >> 4 == chunkX && s.z() >> 4 == chunkZ) {
                    return s;
                }
            }
        }
        return null;
    }

    //  ---- Les Ruines ---------------------------------------------------------

    public static final String[] RUIN_VARIANTS = {
        "autel_oublie", "colonnade", "maison_ecroulee", "puits_sacre"
    };

    public static final int RUIN_FROM_CITY = 90;
    public static final int RUIN_FROM_JACK  = 45;
    public static final int RUIN_FROM_RUIN  = 60;
    public static final double RUIN_INLAND  = 0.45;
    public static final double RUIN_PLAINS  = 0.10;
    private static final long RUIN_SALT     = 1381321038L;
    private static final int RUIN_TRIES     = 32;

    public record Ruin(int x, int z, String variant, Rotation rotation) {
    }

    /**
     * Per-thread LRU map from cell seed to the city spot. Optional.empty records a search that
     * found nothing, so a null from get can only mean the cell was never computed.
     */
    private static final ThreadLocal<java.util.LinkedHashMap<Long, java.util.Optional<net.minecraft.core.BlockPos>>>
        CITY_CACHE = ThreadLocal.withInitial(UpperYardLandmarks::lru);
    /**
     * Per-thread LRU map from cell seed to the ruin list, which is stored unmodifiable because
     * every caller shares it.
     */
    private static final ThreadLocal<java.util.LinkedHashMap<Long, java.util.List<Ruin>>>
        RUIN_CACHE = ThreadLocal.withInitial(UpperYardLandmarks::lru);

    /** Le Shandora de la cellule, s'il y en a un et qu'il trouve sa place. */
    @org.jetbrains.annotations.Nullable
    public static net.minecraft.core.BlockPos shandoraSpot(long seed, AkumaCells.Cell c) {
        if (!hasShandora(c) || !SkyOcean.FILTER.accepts(c.centerX(), c.centerZ())) {
            return null;
        }
        // The cache key is the cell seed alone; since each thread has its own map, no locking is
        // needed and threads may compute the same cell twice.
        long key = AkumaCells.cellSeed(seed, c.cx(), c.cz());
        java.util.Optional<net.minecraft.core.BlockPos> hit = CITY_CACHE.get().get(key);
        if (hit == null) {
            // The search can return null, so it is wrapped before storing, so that a failed search
            // is remembered and is not repeated on every call.
            hit = java.util.Optional.ofNullable(searchCitySpot(seed, c));
            CITY_CACHE.get().put(key, hit);
        }
        return hit.orElse(null);
    }

    /** L'esplanade de la ville : le point le plus plat autour de lui, bien
     *  à l'intérieur de l'île et loin de la Géante Citrouille. */
    @org.jetbrains.annotations.Nullable
    private static net.minecraft.core.BlockPos searchCitySpot(long seed, AkumaCells.Cell c) {
        // The Giant Jack spot is needed to keep the city at least CITY_FROM_JACK away; it is null
        // in Shandora-only cells, and then that test is skipped.
        net.minecraft.core.BlockPos jack = giantJackSpot(seed, c);
        net.minecraft.core.BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        //  des anneaux autour du centre, du plus proche au plus loin
        double[] rings = {0.00, 0.12, 0.24, 0.36};
        for (double ring : rings) {
            // The centre ring has one sample; each other ring has 16 samples, 22.5 degrees apart,
            // so there are 49 candidates in all. Example: with a radius of 200, ring 0.12 puts its
            // samples 24 blocks from the centre.
            int steps = ring == 0 ? 1 : 16;
            for (int i = 0; i < steps; i++) {
                double a = Math.PI * 2 * i / steps;
                int x = c.centerX() + (int) Math.round(Math.cos(a) * ring * c.radius());
                int z = c.centerZ() + (int) Math.round(Math.sin(a) * ring * c.radius());
                // Candidates too close to the island edge are dropped before any strength
                // sampling.
                if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < CITY_INLAND) {
                    continue;
                }
                if (jack != null && Math.hypot(x - jack.m_123341_(), z - jack.m_123343_()) < CITY_FROM_JACK) {
                    continue;
                }
                //  le relief le plus fort au point et sur le cercle qui l'entoure
                double score = UpperYardMassifs.strength(seed, x, z);
                // The score is the highest strength among nine samples, the centre and eight
                // points CITY_CLEARANCE blocks away at 45 degree steps, so a single steep spot
                // anywhere around the candidate spoils it.
                for (int k = 0; k < 8; k++) {
                    double b = Math.PI * 2 * k / 8.0;
                    score = Math.max(score, UpperYardMassifs.strength(seed,
                        x + (int) Math.round(Math.cos(b) * CITY_CLEARANCE),
                        z + (int) Math.round(Math.sin(b) * CITY_CLEARANCE)));
                }
                // A score of exactly 0 returns at once, so the flat candidate nearest the centre
                // wins, checked ring by ring from the inside out and counterclockwise from angle 0
                // within each ring.
                if (score == 0) {
                    return new net.minecraft.core.BlockPos(x, 0, z); //  tout plat : on prend
                }
                // Strict comparison keeps the earliest candidate on ties, which favours the inner
                // rings.
                if (score < bestScore) {
                    bestScore = score;
                    best = new net.minecraft.core.BlockPos(x, 0, z);
                }
            }
        }
        // Null when every candidate was skipped for the mask or the Giant Jack distance.
        return best;
    }

    /** Les ruines de la cellule : 1 à 3, en plaine, loin de la ville, de la
     *  Géante et les unes des autres. */
    public static java.util.List<Ruin> ruins(long seed, AkumaCells.Cell c) {
        // Same gate as isUpperYard; cells that fail it get an empty list, and that result is not
        // cached.
        if (!c.active() || IslandCells.kindOf(c) != IslandCells.IslandKind.UPPER_YARD
            || !SkyOcean.FILTER.accepts(c.centerX(), c.centerZ())) {
            return java.util.List.of();
        }
        long key = AkumaCells.cellSeed(seed, c.cx(), c.cz());
        java.util.List<Ruin> hit = RUIN_CACHE.get().get(key);
        if (hit == null) {
            // The list is cached and shared, so it is copied into an unmodifiable list before
            // being stored.
            hit = java.util.List.copyOf(searchRuins(seed, c));
            RUIN_CACHE.get().put(key, hit);
        }
        return hit;
    }

    private static java.util.List<Ruin> searchRuins(long seed, AkumaCells.Cell c) {
        // Each cell has its own sequence on RUIN_SALT, so a given cell always produces the same
        // ruins.
        net.minecraft.util.RandomSource rng = c.random(RUIN_SALT);
        // The count asked for is 1 plus a draw below 3, so 1 to 3; fewer, even none, come out when
        // the 32 tries run short.
        int want = 1 + rng.m_188503_(3);
        net.minecraft.core.BlockPos city = shandoraSpot(seed, c);
        net.minecraft.core.BlockPos jack = giantJackSpot(seed, c);
        java.util.List<Ruin> out = new java.util.ArrayList<>();
        // The loop stops as soon as want ruins are placed or RUIN_TRIES tries are used.
        for (int i = 0; i < RUIN_TRIES && out.size() < want; i++) {
            // The angle, distance, variant and rotation are all drawn before any test, so every
            // try uses up the same four draws whether it is kept or not, and changing a test does
            // not shift the draws of later tries.
            double a = rng.m_188500_() * Math.PI * 2;
            // The distance ranges from 0.15 to 0.70 of the cell radius, keeping ruins off the very
            // centre and short of the rim.
            double far = (0.15 + rng.m_188500_() * 0.55) * c.radius();
            String variant = RUIN_VARIANTS[rng.m_188503_(RUIN_VARIANTS.length)];
            Rotation rotation = Rotation.values()[rng.m_188503_(4)];
            int x = c.centerX() + (int) Math.round(Math.cos(a) * far);
            int z = c.centerZ() + (int) Math.round(Math.sin(a) * far);
            // The site must be well inland (mask at least 0.45) and nearly flat at its centre
            // (strength at most 0.10); unlike camps, only the centre point is sampled.
            if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < RUIN_INLAND
                || UpperYardMassifs.strength(seed, x, z) > RUIN_PLAINS) {
                continue;
            }
            // Calling shandoraSpot and giantJackSpot here fills their caches first, which is why
            // ruins depend on the city and the Giant Jack but never the reverse.
            if (city != null && Math.hypot(x - city.m_123341_(), z - city.m_123343_()) < RUIN_FROM_CITY) continue;
            if (jack != null && Math.hypot(x - jack.m_123341_(), z - jack.m_123343_()) < RUIN_FROM_JACK) continue;
            boolean free = true;
            for (Ruin o : out) {
                // Spacing is checked only against ruins already accepted in this cell; ruins of
                // neighbouring cells are not considered.
                if (Math.hypot(x - o.x(), z - o.z()) < RUIN_FROM_RUIN) { free = false; break; }
            }
            if (free) {
                out.add(new Ruin(x, z, variant, rotation));
            }
        }
        return out;
    }

    /** La ruine qui pousse dans CE chunk, s'il y en a une. */
    @org.jetbrains.annotations.Nullable
    public static Ruin ruinIn(long seed, int chunkX, int chunkZ) {
        // Same 3×3 cell scan as godShrineIn; within each cell the ruins are checked in list order
        // and the first one in the chunk is returned.
        int size = IslandCells.CELL_SIZE; //  côté d'une cellule, en blocs
        int cx = Math.floorDiv(chunkX << 4, size);
        int cz = Math.floorDiv(chunkZ << 4, size);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (Ruin r : ruins(seed, IslandCells.grid().cell(seed, cx + dx, cz + dz))) {
                    if (r.x() >> 4 == chunkX && r.z() >> 4 == chunkZ) {
                        return r;
                    }
                }
            }
        }
        return null;
    }

    //  ---- Les camps de la Cour Haute ----------------------------------------

    public static final int CAMPS_MIN = 2;
    /**
     * The number of camps asked for runs from CAMPS_MIN to this value inclusive.
     */
    public static final int CAMPS_MAX = 4;
    /**
     * Minimum distance from a camp to the city; larger than the ruin's RUIN_FROM_CITY.
     */
    public static final int CAMP_FROM_CITY  = 110;
    public static final int CAMP_FROM_JACK  = 60;
    /**
     * Minimum distance from a camp to any ruin of the same cell.
     */
    public static final int CAMP_FROM_RUIN  = 40;
    /**
     * Minimum distance between two camps, enforced in both the random pass and the fallback pass.
     */
    public static final int CAMP_FROM_CAMP  = 90;
    public static final double CAMP_INLAND  = 0.45;
    public static final double CAMP_PLAINS  = 0.05;
    private static final int CAMP_CLEARANCE = 16; //  une trouée pour planter les tentes
    private static final long CAMP_SALT     = 1128353104L;
    private static final int CAMP_TRIES     = 80;
    /** Le pas du balayage de repli quand le tirage n'a pas assez donné. */
    public static final int CAMP_SWEEP = 8;
    /**
     * Inner and outer radii, as fractions of the cell radius, of the ring swept by campSpots; the
     * random pass uses 0.15 to 0.65 as well.
     */
    public static final double CAMP_RING_IN = 0.15;
    public static final double CAMP_RING_OUT = 0.65;

    public record Camp(int x, int z, Rotation rotation) {
    }

    /** Les camps de la cellule : 2 à 4, chacun dans une trouée. */
    public static java.util.List<Camp> camps(long seed, AkumaCells.Cell c) {
        // Cells failing isUpperYard get an empty list without touching the cache.
        if (!isUpperYard(c)) {
            return java.util.List.of();
        }
        long key = AkumaCells.cellSeed(seed, c.cx(), c.cz());
        java.util.List<Camp> hit = CAMP_CACHE.get().get(key);
        if (hit == null) {
            hit = java.util.List.copyOf(searchCamps(seed, c));
            CAMP_CACHE.get().put(key, hit);
        }
        return hit;
    }

    /**
     * Active, Upper Yard kind, and the cell centre accepted by SkyOcean.FILTER; most feature entry
     * points share this gate.
     */
    private static boolean isUpperYard(AkumaCells.Cell c) {
        return c.active() && IslandCells.kindOf(c) == IslandCells.IslandKind.UPPER_YARD
            && SkyOcean.FILTER.accepts(c.centerX(), c.centerZ());
    }

    /**
     * Declared after its first use, which is valid because the field is only read when methods
     * run, after the class has been initialised.
     */
    private static final ThreadLocal<java.util.LinkedHashMap<Long, java.util.List<Camp>>>
        CAMP_CACHE = ThreadLocal.withInitial(UpperYardLandmarks::lru);

    private static java.util.List<Camp> searchCamps(long seed, AkumaCells.Cell c) {
        net.minecraft.util.RandomSource rng = c.random(CAMP_SALT);
        // The count drawn runs from 2 to 4: CAMPS_MIN plus a draw below 3.
        int want = CAMPS_MIN + rng.m_188503_(CAMPS_MAX - CAMPS_MIN + 1);
        net.minecraft.core.BlockPos city = shandoraSpot(seed, c);
        net.minecraft.core.BlockPos jack = giantJackSpot(seed, c);
        java.util.List<Ruin> ruins = ruins(seed, c);
        java.util.List<Camp> out = new java.util.ArrayList<>();
        // Each try uses three draws (angle, distance and rotation) before any test, so a rejected
        // try leaves later draws unchanged.
        for (int i = 0; i < CAMP_TRIES && out.size() < want; i++) {
            double a = rng.m_188500_() * Math.PI * 2;
            double far = (0.15 + rng.m_188500_() * 0.50) * c.radius();
            Rotation rotation = Rotation.values()[rng.m_188503_(4)];
            int x = c.centerX() + (int) Math.round(Math.cos(a) * far);
            int z = c.centerZ() + (int) Math.round(Math.sin(a) * far);
            // isClearing samples nine points, so it is the most expensive test; here it runs
            // first, before the distance tests.
            if (!isClearing(seed, x, z)) continue;
            if (city != null && Math.hypot(x - city.m_123341_(), z - city.m_123343_()) < CAMP_FROM_CITY) continue;
            if (jack != null && Math.hypot(x - jack.m_123341_(), z - jack.m_123343_()) < CAMP_FROM_JACK) continue;
            boolean free = true;
            for (Ruin r : ruins) {
                if (Math.hypot(x - r.x(), z - r.z()) < CAMP_FROM_RUIN) { free = false; break; }
            }
            if (free) {
                for (Camp o : out) {
                    if (Math.hypot(x - o.x(), z - o.z()) < CAMP_FROM_CAMP) { free = false; break; }
                }
            }
            if (free) {
                out.add(new Camp(x, z, rotation));
            }
        }
        //  repli : on puise dans le balayage complet, mélangé, pour compléter
        if (out.size() < want) {
            // Fallback: the full grid of clearings already filtered against the city, the Giant
            // Jack and the ruins, so only spacing between camps is left to check below.
            java.util.List<int[]> spots = campSpots(seed, c, city, jack, ruins);
            // Fisher–Yates shuffle driven by the same rng, continuing its sequence after the
            // random pass, so the fallback order is still fixed for each cell.
            for (int i = spots.size() - 1; i > 0; i--) {
                int j = rng.m_188503_(i + 1);
                int[] s = spots.get(i);
                spots.set(i, spots.get(j));
                spots.set(j, s);
            }
            // Takes shuffled spots in order until want is reached; the result can still fall short
            // when the spots are too close to each other.
            for (int[] s : spots) {
                if (out.size() >= want) {
                    break;
                }
                boolean free = true;
                for (Camp o : out) {
                    if (Math.hypot(s[0] - o.x(), s[1] - o.z()) < CAMP_FROM_CAMP) { free = false; break; }
                }
                if (free) {
                    // The rotation is drawn only for accepted spots, so it comes after all the
                    // shuffle draws.
                    out.add(new Camp(s[0], s[1], Rotation.values()[rng.m_188503_(4)]));
                }
            }
        }
        return out;
    }

    /** Toutes les places possibles pour un camp dans la cellule, sur une grille. */
    public static java.util.List<int[]> campSpots(
            long seed, AkumaCells.Cell c) {
        // Public form that recomputes the city, Giant Jack and ruins through their caches;
        // searchCamps calls the private form directly with values it already has.
        return campSpots(seed, c, shandoraSpot(seed, c), giantJackSpot(seed, c),
            ruins(seed, c));
    }

    private static java.util.List<int[]> campSpots(long seed, AkumaCells.Cell c,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos city,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos jack,
            java.util.List<Ruin> ruins) {
        java.util.List<int[]> spots = new java.util.ArrayList<>();
        // The grid covers the square of side 2r around the centre in steps of CAMP_SWEEP. Example:
        // r = 160 gives 41 × 41 points, of which only those between 24 and 104 blocks from the
        // centre are kept.
        int r = c.radius();
        for (int dx = -r; dx <= r; dx += CAMP_SWEEP) {
            for (int dz = -r; dz <= r; dz += CAMP_SWEEP) {
                double rho = Math.hypot(dx, dz);
                if (rho < CAMP_RING_IN * r || rho > CAMP_RING_OUT * r) {
                    continue;
                }
                int x = c.centerX() + dx;
                int z = c.centerZ() + dz;
                if (!isClearing(seed, x, z)) {
                    continue;
                }
                if (city != null && Math.hypot(x - city.m_123341_(), z - city.m_123343_()) < CAMP_FROM_CITY) {
                    continue;
                }
                if (jack != null && Math.hypot(x - jack.m_123341_(), z - jack.m_123343_()) < CAMP_FROM_JACK) {
                    continue;
                }
                boolean free = true;
                for (Ruin ru : ruins) {
                    if (Math.hypot(x - ru.x(), z - ru.z()) < CAMP_FROM_RUIN) { free = false; break; }
                }
                if (free) {
                    spots.add(new int[]{x, z});
                }
            }
        }
        return spots;
    }

    /** Une trouée : à l'intérieur de l'île et plate, au point comme tout autour. */
    public static boolean isClearing(long seed, int x, int z) {
        // The centre and eight points at CAMP_CLEARANCE blocks, 45 degrees apart, must all have a
        // mask of at least 0.45 and a strength of at most 0.05; the first failing point stops the
        // check.
        if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < CAMP_INLAND
            || UpperYardMassifs.strength(seed, x, z) > CAMP_PLAINS) {
            return false;
        }
        for (int k = 0; k < 8; k++) {
            double a = Math.PI * 2 * k / 8.0;
            int px = x + (int) Math.round(Math.cos(a) * CAMP_CLEARANCE);
            int pz = z + (int) Math.round(Math.sin(a) * CAMP_CLEARANCE);
            if (IslandCells.mask(seed, px, pz, SkyOcean.FILTER) < CAMP_INLAND
                || UpperYardMassifs.strength(seed, px, pz) > CAMP_PLAINS) {
                return false;
            }
        }
        return true;
    }

    /** Le camp qui pousse dans CE chunk, s'il y en a un. */
    @org.jetbrains.annotations.Nullable
    public static Camp campIn(long seed, int chunkX, int chunkZ) {
        int size = IslandCells.CELL_SIZE; //  côté d'une cellule, en blocs
        // Same 3×3 cell scan as ruinIn, over each cell's camp list.
        int cx = Math.floorDiv(chunkX << 4, size);
        int cz = Math.floorDiv(chunkZ << 4, size);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (Camp co : camps(seed, IslandCells.grid().cell(seed, cx + dx, cz + dz))) {
                    if (co.x() >> 4 == chunkX && co.z() >> 4 == chunkZ) {
                        return co;
                    }
                }
            }
        }
        return null;
    }

    //  ---- Le Village caché --------------------------------------------------
    //
    //  Posé juste au-delà du bord de l'île, au-dessus de la mer libre.

    public static final int HIDDEN_PAST_RIM = 14; //  distance au-delà du bord
    /**
     * Radius of the disc around the village that isOpenSeaAround requires to be open sea.
     */
    public static final int HIDDEN_RADIUS   = 24; //  rayon qui doit rester en mer libre
    /**
     * Minimum distance from the village to the cell's geyser, when IslandCells.geyserSpot returns
     * one.
     */
    public static final int HIDDEN_FROM_GEYSER = 90;
    private static final long HIDDEN_SALT   = 1212761157L;
    /**
     * Number of directions tried around the island, 15 degrees apart.
     */
    private static final int HIDDEN_DIRECTIONS = 24;

    /**
     * The rotation is chosen by openingToward, so the village opens away from the island.
     */
    public record HiddenVillage(int x, int z, Rotation rotation) {
    }

    private static final ThreadLocal<java.util.LinkedHashMap<Long, java.util.Optional<HiddenVillage>>>
        HIDDEN_CACHE = ThreadLocal.withInitial(UpperYardLandmarks::lru);

    /**
     * Gated by isUpperYard; the result, null included, is cached per thread through an Optional.
     */
    @org.jetbrains.annotations.Nullable
    public static HiddenVillage hiddenVillage(long seed, AkumaCells.Cell c) {
        if (!isUpperYard(c)) {
            return null;
        }
        long key = AkumaCells.cellSeed(seed, c.cx(), c.cz());
        java.util.Optional<HiddenVillage> hit = HIDDEN_CACHE.get().get(key);
        if (hit == null) {
            hit = java.util.Optional.ofNullable(searchHiddenVillage(seed, c));
            HIDDEN_CACHE.get().put(key, hit);
        }
        return hit.orElse(null);
    }

    /** Le sens de départ est tiré de la cellule, puis on tourne autour de l'île. */
    @org.jetbrains.annotations.Nullable
    private static HiddenVillage searchHiddenVillage(long seed, AkumaCells.Cell c) {
        // The starting angle is drawn once per cell, so the same direction is always tried first,
        // and the search then goes counterclockwise in 15 degree steps.
        double start = c.random(HIDDEN_SALT).m_188500_() * Math.PI * 2;
        net.minecraft.core.BlockPos geyser = IslandCells.geyserSpot(seed, c);
        for (int i = 0; i < HIDDEN_DIRECTIONS; i++) {
            double a = start + i * (Math.PI * 2 / HIDDEN_DIRECTIONS);
            double dx = Math.cos(a);
            double dz = Math.sin(a);
            //  le premier point hors de l'île dans cette direction
            int rim = -1;
            // Marches outward in 4 block steps from half the radius to twice the radius, and stops
            // at the first sample where islandAt returns null; the rim is therefore accurate only
            // to 4 blocks.
            for (int d = c.radius() / 2; d <= c.radius() * 2; d += 4) {
                if (IslandCells.islandAt(seed, c.centerX() + (int) Math.round(dx * d),
                        c.centerZ() + (int) Math.round(dz * d), SkyOcean.FILTER) == null) {
                    rim = d;
                    break;
                }
            }
            // A direction with no gap out to twice the radius is skipped.
            if (rim < 0) {
                continue;
            }
            // The village sits HIDDEN_PAST_RIM blocks past the first gap found. Example: rim 120
            // along (1, 0) puts it 134 blocks east of the centre.
            int x = c.centerX() + (int) Math.round(dx * (rim + HIDDEN_PAST_RIM));
            int z = c.centerZ() + (int) Math.round(dz * (rim + HIDDEN_PAST_RIM));
            if (geyser != null && Math.hypot(x - geyser.m_123341_(), z - geyser.m_123343_()) < HIDDEN_FROM_GEYSER) {
                continue;
            }
            // The point itself must not be under any island, this cell's included.
            if (IslandCells.islandAt(seed, x, z, SkyOcean.FILTER) != null) {
                continue;
            }
            if (!isOpenSeaAround(seed, c, x, z)) {
                continue;
            }
            // Returns the first direction that passes every test, so at most one village exists
            // per cell; null when all 24 directions fail.
            return new HiddenVillage(x, z, openingToward(dx, dz));
        }
        return null;
    }

    /** Tout le disque du village au-dessus de la mer, sans autre île dessous. */
    private static boolean isOpenSeaAround(long seed, AkumaCells.Cell c, int x, int z) {
        // Samples a 4 block grid clipped to the disc of radius HIDDEN_RADIUS, which is 13 × 13
        // candidate offsets with those outside 24 blocks skipped.
        for (int dx = -HIDDEN_RADIUS; dx <= HIDDEN_RADIUS; dx += 4) {
            for (int dz = -HIDDEN_RADIUS; dz <= HIDDEN_RADIUS; dz += 4) {
                if (dx * dx + dz * dz > HIDDEN_RADIUS * HIDDEN_RADIUS) {
                    continue;
                }
                // Ground under this same cell's island is tolerated by this check; ground under
                // any other island rejects the spot, as does sea coverage below 0.99.
                AkumaCells.Cell at = IslandCells.islandAt(seed, x + dx, z + dz, SkyOcean.FILTER);
                //  sous une autre île : refusé
                if (at != null && !at.equals(c)) {
                    return false;
                }
                //  la mer doit couvrir tout le disque
                if (SkyOcean.coverage(x + dx, z + dz) < 0.99) {
                    return false;
                }
            }
        }
        return true;
    }

    /** L'orientation dont l'ouverture suit la direction donnée. */
    private static Rotation openingToward(double dx, double dz) {
        // Picks the dominant axis of the direction and returns the rotation whose opening() points
        // along it, so openingToward and opening agree. Example: (0.8, 0.6) gives
        // COUNTERCLOCKWISE_90, which opens on (1, 0).
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? Rotation.COUNTERCLOCKWISE_90 : Rotation.CLOCKWISE_90;
        }
        // When |dx| equals |dz| the z axis wins: (1, 1) gives NONE.
        return dz > 0 ? Rotation.NONE : Rotation.CLOCKWISE_180;
    }

    /** Le sens de l'ouverture d'une orientation, en pas X/Z. */
    public static int[] opening(Rotation rotation) {
        // Covers all four Rotation values, so no default case is needed; each result is a unit
        // step on X or Z, and stairOf and godShrine rely on that.
        return switch (rotation) {
            case NONE -> new int[] {0, 1};
            case CLOCKWISE_90 -> new int[] {-1, 0};
            case CLOCKWISE_180 -> new int[] {0, -1};
            case COUNTERCLOCKWISE_90 -> new int[] {1, 0};
        };
    }

    /** Le village qui pousse dans CE chunk, s'il y en a un. */
    @org.jetbrains.annotations.Nullable
    public static HiddenVillage hiddenVillageIn(long seed, int chunkX, int chunkZ) {
        int size = IslandCells.CELL_SIZE; //  côté d'une cellule, en blocs
        // Same 3×3 cell scan as godShrineIn, for at most one village per cell.
        int cx = Math.floorDiv(chunkX << 4, size);
        int cz = Math.floorDiv(chunkZ << 4, size);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                HiddenVillage v = hiddenVillage(seed, IslandCells.grid().cell(seed, cx + dx, cz + dz));
                if (v != null && v.x() >> 4 == chunkX && v.z() >> 4 == chunkZ) {
                    return v;
                }
            }
        }
        return null;
    }

    //  ---- Les Autels et le Grand Autel -------------------------------------

    public static final int ALTARS_MIN = 2;
    /**
     * Altars asked for per cell: ALTARS_MIN plus a draw below 2, so 2 or 3, and fewer when the
     * tries run out.
     */
    public static final int ALTARS_MAX = 3;
    /**
     * Minimum distances from an Altar to the city, the Giant Jack, any ruin, any camp and any
     * other Altar, all checked in takesAltar.
     */
    public static final int ALTAR_FROM_CITY = 80;
    public static final int ALTAR_FROM_JACK = 50;
    public static final int ALTAR_FROM_RUIN = 30;
    public static final int ALTAR_FROM_CAMP = 36;
    public static final int ALTAR_FROM_ALTAR = 40;
    /**
     * An Altar needs a mask of at least 0.4 and a strength of at most 0.1, sampled at its centre
     * only.
     */
    public static final double ALTAR_INLAND = 0.4;
    public static final double ALTAR_PLAINS = 0.1;
    private static final long ALTAR_SALT = 1095521362L;
    /**
     * Random tries for Altar sites; there is no grid fallback for Altars.
     */
    private static final int ALTAR_TRIES = 96;
    /** Part des cellules qui cherchent un lac pour le Grand Autel. */
    public static final float GREAT_ALTAR_SHARE = 0.6f;
    public static final int LAKE_RADIUS = 28;
    public static final int LAKE_REACH = 32;
    /**
     * Minimum distances from the lake centre to the city, the Giant Jack, the ruins and the camps,
     * checked in takesLake.
     */
    public static final int GREAT_FROM_CITY = 116;
    public static final int GREAT_FROM_JACK = 70;
    public static final int GREAT_FROM_RUIN = 44;
    public static final int GREAT_FROM_CAMP = 54;
    /**
     * Minimum distance from an Altar to the lake centre; it applies only when a lake was found.
     */
    public static final int ALTAR_FROM_GREAT = 50;
    /**
     * Step of the lake fallback grid, with the sweep limited to the ring from 0.1 to 0.65 of the
     * radius.
     */
    public static final int GREAT_SWEEP = 8;
    public static final double GREAT_RING_IN = 0.1;
    public static final double GREAT_RING_OUT = 0.65;
    /**
     * The lake needs a mask of at least 0.45 and a strength of at most 0.05 at all 25 points
     * sampled by isLakeSite.
     */
    public static final double GREAT_INLAND = 0.45;
    public static final double GREAT_PLAINS = 0.05;

    /** Les cercles sondés autour d'un lac. */
    private static final int[] GREAT_RINGS = {18, 36};
    /**
     * Salt of the lake sequence: its first draw decides whether the cell seeks a lake at all, and
     * later draws place the lake and, in cells with neither city nor Giant Jack, its rotation.
     */
    private static final long GREAT_SALT = 1196573004L;
    /**
     * Random tries for the lake before the grid fallback.
     */
    private static final int GREAT_TRIES = 64;

    /** Un Autel ; s'il mène ({@code leads}), il pointe vers l'étape suivante. */
    public record Altar(int x, int z, Rotation rotation,
                        boolean leads, int nextX, int nextZ) {
        /**
         * A block position at y = 0; the caller supplies the height.
         */
        public net.minecraft.core.BlockPos pos() {
            return new net.minecraft.core.BlockPos(x, 0, z);
        }
    }

    /** Le Grand Autel, posé sur un lac. */
    public record GreatAltar(int x, int z, Rotation rotation,
                             boolean leads, int nextX, int nextZ) {
        /**
         * A block position at y = 0, as for Altar.
         */
        public net.minecraft.core.BlockPos pos() {
            return new net.minecraft.core.BlockPos(x, 0, z);
        }
    }

    /** Les Autels et le Grand Autel d'une cellule, calculés ensemble. */
    private record Trail(java.util.List<Altar> altars,
                         java.util.Optional<GreatAltar> great) {
        /**
         * Shared empty result returned for cells outside the Upper Yard, without touching the
         * cache.
         */
        static final Trail NONE = new Trail(java.util.List.of(),
            java.util.Optional.empty());
    }

    /**
     * Per-thread LRU map from cell seed to the whole Trail, so Altars and the Great Altar are
     * always computed together and stay consistent.
     */
    private static final ThreadLocal<java.util.LinkedHashMap<Long, Trail>>
        TRAIL_CACHE = ThreadLocal.withInitial(UpperYardLandmarks::lru);

    /** Les Autels d'une cellule. */
    public static java.util.List<Altar> altars(long seed, AkumaCells.Cell c) {
        // Both this method and greatAltar go through trail, so whichever is called first fills the
        // cache for the other.
        return trail(seed, c).altars();
    }

    /** Le Grand Autel d'une cellule, s'il y en a un. */
    @org.jetbrains.annotations.Nullable
    public static GreatAltar greatAltar(long seed, AkumaCells.Cell c) {
        // Null when the cell did not seek a lake or found no lake site.
        return trail(seed, c).great().orElse(null);
    }

    /** Cette cellule cherche-t-elle un lac pour un Grand Autel ? */
    public static boolean asksForGreatAltar(AkumaCells.Cell c) {
        // Reads the first draw of the GREAT_SALT sequence against the same share that
        // searchGreatAltar tests first; a cell that asks may still end up with no lake.
        return isUpperYard(c)
            && c.random(GREAT_SALT).m_188501_() < GREAT_ALTAR_SHARE;
    }

    /**
     * Stores the result without an Optional because searchTrail never returns null.
     */
    private static Trail trail(long seed, AkumaCells.Cell c) {
        if (!isUpperYard(c)) {
            return Trail.NONE;
        }
        long key = AkumaCells.cellSeed(seed, c.cx(), c.cz());
        var hit = TRAIL_CACHE.get().get(key);
        if (hit == null) {
            hit = searchTrail(seed, c);
            TRAIL_CACHE.get().put(key, hit);
        }
        return hit;
    }

    /**
     * Collects the earlier layers first: the city, the Giant Jack, the ruins and the camps; the
     * lake must keep away from all of them.
     */
    private static Trail searchTrail(long seed, AkumaCells.Cell c) {
        net.minecraft.core.BlockPos city = shandoraSpot(seed, c);
        net.minecraft.core.BlockPos jack = giantJackSpot(seed, c);
        java.util.List<Ruin> ruins = ruins(seed, c);
        java.util.List<Camp> camps = camps(seed, c);
        net.minecraft.util.RandomSource lakeRng = c.random(GREAT_SALT);
        // The lake is searched before the Altars so that Altar candidates can be kept
        // ALTAR_FROM_GREAT away from it.
        int[] lake = searchGreatAltar(seed, c, lakeRng, city, jack, ruins, camps);
        net.minecraft.util.RandomSource rng = c.random(ALTAR_SALT);
        // The Altar sequence is separate from the lake sequence, so whether a lake is found does
        // not change the Altar draws.
        int want = ALTARS_MIN + rng.m_188503_(ALTARS_MAX - ALTARS_MIN + 1);
        java.util.List<int[]> spots = new java.util.ArrayList<>();
        // Two draws per try, angle and distance from 0.12 to 0.70 of the radius, both taken before
        // any test.
        for (int i = 0; i < ALTAR_TRIES && spots.size() < want; i++) {
            double a = rng.m_188500_() * Math.PI * 2;
            double far = (0.12 + rng.m_188500_() * 0.58) * c.radius();
            int x = c.centerX() + (int) Math.round(Math.cos(a) * far);
            int z = c.centerZ() + (int) Math.round(Math.sin(a) * far);
            // Passes the list of spots accepted so far, so takesAltar also enforces
            // ALTAR_FROM_ALTAR between Altars.
            if (!takesAltar(seed, x, z, city, jack, ruins, camps, spots)) {
                continue;
            }
            //  l'Autel se tient à l'écart du lac
            if (lake != null
                    && Math.hypot(x - lake[0], z - lake[1]) < ALTAR_FROM_GREAT) {
                continue;
            }
            spots.add(new int[] {x, z});
        }
        //  le but du chemin : la ville, sinon la Géante
        net.minecraft.core.BlockPos landmark = city != null ? city : jack;
        // Receives the Altars in the order of the sorted stops, from farthest to nearest the goal.
        java.util.List<Altar> chain = new java.util.ArrayList<>();
        GreatAltar great = null;
        // With no goal and no lake, each Altar gets leads = false, (0, 0) as next target, and a
        // rotation drawn from rng after all the tries.
        if (landmark == null && lake == null) {
            //  ni but ni lac : des Autels isolés qui ne mènent nulle part
            for (int[] s : spots) {
                chain.add(new Altar(s[0], s[1], Rotation.values()[rng.m_188503_(4)],
                    false, 0, 0));
            }
            return new Trail(java.util.List.copyOf(chain),
                java.util.Optional.empty());
        }
        // The goal is the city when there is one, else the Giant Jack, else the lake centre.
        int endX = landmark != null ? landmark.m_123341_() : lake[0];
        int endZ = landmark != null ? landmark.m_123343_() : lake[1];
        // Copies the spots so that adding the lake does not change the Altar list; the lake array
        // itself is added so the identity test below can find it.
        java.util.List<int[]> stops = new java.util.ArrayList<>(spots);
        //  avec un but, le lac devient une étape du chemin
        if (lake != null && landmark != null) {
            stops.add(lake);
        }
        //  du plus loin au plus proche du but
        stops.sort((a, b) -> Double.compare(
            Math.hypot(b[0] - endX, b[1] - endZ),
            Math.hypot(a[0] - endX, a[1] - endZ)));
        //  sans but, le lac est lui-même le bout du chemin
        if (lake != null && landmark == null) {
            // With no landmark the lake is the end of the trail: its Great Altar does not lead,
            // and its rotation continues the lake sequence after the search draws.
            great = new GreatAltar(lake[0], lake[1],
                Rotation.values()[lakeRng.m_188503_(4)], false, 0, 0);
        }
        // Each stop points to the nearest stop that comes later in the sorted order, or to the
        // goal when the goal is no farther. Example with the goal at (0, 0): A(100,0), C(0,70),
        // B(60,0) sort as A, C, B; A points to B (40 blocks, the goal being 100 away), C points to
        // the goal (70 against 92 for B), and B, being last, points to the goal.
        for (int i = 0; i < stops.size(); i++) {
            int[] s = stops.get(i);
            int nx = endX;
            int nz = endZ;
            double nd = Double.MAX_VALUE;
            for (int j = i + 1; j < stops.size(); j++) {
                double d = Math.hypot(stops.get(j)[0] - s[0], stops.get(j)[1] - s[1]);
                if (d < nd) {
                    nd = d;
                    nx = stops.get(j)[0];
                    nz = stops.get(j)[1];
                }
            }
            //  le bout lui-même, s'il est au moins aussi proche que l'étape suivante
            if (Math.hypot(endX - s[0], endZ - s[1]) <= nd) {
                // Also covers the last stop, whose nd stays at Double.MAX_VALUE, so it always
                // points to the goal.
                nx = endX;
                nz = endZ;
            }
            // Turns the opening toward the next target along its dominant axis.
            Rotation opening = openingToward(nx - s[0], nz - s[1]);
            // Reference comparison: only the array added as the lake matches, even when an Altar
            // spot has the same coordinates.
            if (s == lake) {
                great = new GreatAltar(s[0], s[1], opening, true, nx, nz);
            } else {
                chain.add(new Altar(s[0], s[1], opening, true, nx, nz));
            }
        }
        return new Trail(java.util.List.copyOf(chain),
            java.util.Optional.ofNullable(great));
    }

    /** Le lac du Grand Autel : d'abord au hasard, puis sur le balayage complet. */
    @org.jetbrains.annotations.Nullable
    private static int[] searchGreatAltar(long seed, AkumaCells.Cell c,
            net.minecraft.util.RandomSource rng,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos city,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos jack,
            java.util.List<Ruin> ruins,
            java.util.List<Camp> camps) {
        // The first draw must be below GREAT_ALTAR_SHARE, as in asksForGreatAltar; otherwise the
        // cell gets no lake.
        if (rng.m_188501_() >= GREAT_ALTAR_SHARE) {
            return null;
        }
        // Each try uses two draws, angle and distance from 0.1 to 0.65 of the radius, and the
        // first site accepted by takesLake is returned.
        for (int i = 0; i < GREAT_TRIES; i++) {
            double a = rng.m_188500_() * Math.PI * 2;
            double far = (0.1 + rng.m_188500_() * 0.55) * c.radius();
            int x = c.centerX() + (int) Math.round(Math.cos(a) * far);
            int z = c.centerZ() + (int) Math.round(Math.sin(a) * far);
            if (!takesLake(seed, x, z, city, jack, ruins, camps)) {
                continue;
            }
            return new int[] {x, z};
        }
        // Fallback over the whole grid, with one site picked by a bounded draw; null when the grid
        // holds no valid site.
        java.util.List<int[]> sites = lakeSites(seed, c, city, jack, ruins, camps);
        return sites.isEmpty() ? null : sites.get(rng.m_188503_(sites.size()));
    }

    /** Toutes les places possibles pour un lac dans la cellule, sur une grille. */
    public static java.util.List<int[]> lakeSites(long seed, AkumaCells.Cell c) {
        // Public form that fills in the city, Giant Jack, ruins and camps from their caches;
        // calling it before those layers are cached triggers their search.
        return lakeSites(seed, c, shandoraSpot(seed, c), giantJackSpot(seed, c), ruins(seed, c),
            camps(seed, c));
    }

    private static java.util.List<int[]> lakeSites(long seed, AkumaCells.Cell c,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos city,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos jack,
            java.util.List<Ruin> ruins, java.util.List<Camp> camps) {
        java.util.List<int[]> sites = new java.util.ArrayList<>();
        int r = c.radius();
        // Grid in steps of GREAT_SWEEP over the square of side 2r, keeping points whose distance
        // is between 0.1r and 0.65r inclusive before the heavier takesLake test.
        for (int dx = -r; dx <= r; dx += GREAT_SWEEP) {
            for (int dz = -r; dz <= r; dz += GREAT_SWEEP) {
                double rho = Math.hypot(dx, dz);
                if (rho >= GREAT_RING_IN * r && rho <= GREAT_RING_OUT * r
                        && takesLake(seed, c.centerX() + dx, c.centerZ() + dz, city, jack, ruins, camps)) {
                    sites.add(new int[] {c.centerX() + dx, c.centerZ() + dz});
                }
            }
        }
        return sites;
    }

    private static boolean takesLake(long seed, int x, int z,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos city,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos jack,
            java.util.List<Ruin> ruins, java.util.List<Camp> camps) {
        // The distance tests run first, so a point too close to another landmark is rejected
        // without sampling the terrain.
        if (city != null && Math.hypot(x - city.m_123341_(), z - city.m_123343_()) < GREAT_FROM_CITY) return false;
        if (jack != null && Math.hypot(x - jack.m_123341_(), z - jack.m_123343_()) < GREAT_FROM_JACK) return false;
        for (Ruin r : ruins) {
            if (Math.hypot(x - r.x(), z - r.z()) < GREAT_FROM_RUIN) return false;
        }
        for (Camp o : camps) {
            if (Math.hypot(x - o.x(), z - o.z()) < GREAT_FROM_CAMP) return false;
        }
        return isLakeSite(seed, x, z);
    }

    /** Un lac tient ici : plat et à l'intérieur de l'île, au centre et sur ses cercles. */
    public static boolean isLakeSite(long seed, int x, int z) {
        // Samples 25 points: the centre, then 12 points 30 degrees apart on each ring of
        // GREAT_RINGS (18 and 36 blocks). All must be inland and flat; the first failure stops the
        // check.
        if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < GREAT_INLAND
            || UpperYardMassifs.strength(seed, x, z) > GREAT_PLAINS) {
            return false;
        }
        for (int ring : GREAT_RINGS) {
            for (int k = 0; k < 12; k++) {
                double a = Math.PI * 2 * k / 12.0;
                int px = x + (int) Math.round(Math.cos(a) * ring);
                int pz = z + (int) Math.round(Math.sin(a) * ring);
                if (IslandCells.mask(seed, px, pz, SkyOcean.FILTER) < GREAT_INLAND
                    || UpperYardMassifs.strength(seed, px, pz) > GREAT_PLAINS) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Le Grand Autel qui pousse dans CE chunk, s'il y en a un. */
    @org.jetbrains.annotations.Nullable
    public static GreatAltar greatAltarIn(long seed, int chunkX, int chunkZ) {
        int size = IslandCells.CELL_SIZE; //  côté d'une cellule, en blocs
        // Same 3×3 cell scan as godShrineIn; each cell holds at most one Great Altar.
        int cx = Math.floorDiv(chunkX << 4, size);
        int cz = Math.floorDiv(chunkZ << 4, size);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                var great = greatAltar(seed, IslandCells.grid().cell(seed, cx + dx, cz + dz));
                if (great != null && great.x() >> 4 == chunkX && great.z() >> 4 == chunkZ) {
                    return great;
                }
            }
        }
        return null;
    }

    /** Un Autel tient ici : en plaine, loin des autres repères et des autres Autels. */
    private static boolean takesAltar(long seed, int x, int z,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos city,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos jack,
            java.util.List<Ruin> ruins, java.util.List<Camp> camps,
            java.util.List<int[]> altars) {
        // Terrain is tested only at the centre, then the distances to every earlier landmark and
        // to the Altars accepted so far.
        if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < ALTAR_INLAND
            || UpperYardMassifs.strength(seed, x, z) > ALTAR_PLAINS) {
            return false;
        }
        if (city != null && Math.hypot(x - city.m_123341_(), z - city.m_123343_()) < ALTAR_FROM_CITY) return false;
        if (jack != null && Math.hypot(x - jack.m_123341_(), z - jack.m_123343_()) < ALTAR_FROM_JACK) return false;
        for (Ruin r : ruins) {
            if (Math.hypot(x - r.x(), z - r.z()) < ALTAR_FROM_RUIN) return false;
        }
        for (Camp o : camps) {
            if (Math.hypot(x - o.x(), z - o.z()) < ALTAR_FROM_CAMP) return false;
        }
        for (int[] o : altars) {
            if (Math.hypot(x - o[0], z - o[1]) < ALTAR_FROM_ALTAR) return false;
        }
        return true;
    }

    /** L'Autel qui pousse dans CE chunk, s'il y en a un. */
    @org.jetbrains.annotations.Nullable
    public static Altar altarIn(long seed, int chunkX, int chunkZ) {
        int size = IslandCells.CELL_SIZE; //  côté d'une cellule, en blocs
        // Same 3×3 cell scan, over each cell's Altar list in trail order.
        int cx = Math.floorDiv(chunkX << 4, size);
        int cz = Math.floorDiv(chunkZ << 4, size);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (Altar a : altars(seed, IslandCells.grid().cell(seed, cx + dx, cz + dz))) {
                    if (a.x() >> 4 == chunkX && a.z() >> 4 == chunkZ) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    //  ---- Les stèles des Ordalies -------------------------------------------

    public static final String[] STELES = {
        "stele_des_balles", "stele_des_cordes", "stele_du_marais",
        "stele_du_fer"
    };

    /**
     * Minimum distances from a stele to each earlier landmark kind; takesSerpentLair uses these
     * values plus 12 as plain literals, so changing one here does not move the lair limits.
     */
    public static final int STELE_FROM_CITY = 75;
    public static final int STELE_FROM_JACK = 50;
    public static final int STELE_FROM_RUIN = 30;
    public static final int STELE_FROM_CAMP = 36;
    public static final int STELE_FROM_ALTAR = 26;
    public static final int STELE_FROM_GREAT = 56;
    /**
     * Minimum distance between two steles of the same cell.
     */
    public static final int STELE_FROM_STELE = 70;
    /**
     * A stele needs a mask of at least 0.40 and a strength of at most 0.10 at all five of its
     * sample points.
     */
    public static final double STELE_INLAND = 0.40;
    public static final double STELE_PLAINS = 0.10;
    private static final long STELE_SALT    = 1398031692L;
    /**
     * Random tries per stele before the grid fallback; searchSerpentLair reuses this count.
     */
    private static final int STELE_TRIES    = 64;
    /** Nombre d'Ordalies par cellule. */
    public static final int STELES_A_YARD   = 2;
    /**
     * Base salt of the ordeal selection draws; ordeal i uses this base plus i.
     */
    private static final long STELE_PICK_SALT = 91621589336907L;
    /**
     * Grid step of the stele fallback sweep.
     */
    private static final int STELE_SWEEP    = 8;
    /** Part des cellules qui portent une tanière du serpent. */
    public static final float SERPENT_SHARE = 0.25f;
    /**
     * Minimum distance between the serpent lair and any stele.
     */
    public static final int LAIR_FROM_STELE = 70;
    /**
     * Salt of the lair sequence: first the share draw, then the rotation, then the position tries.
     */
    private static final long SERPENT_SALT = 91557198841166L;

    /**
     * ordeal indexes STELES and names the template.
     */
    public record Stele(int x, int z, int ordeal, Rotation rotation) {
        /**
         * Reads STELES by index, so ordeal must be between 0 and STELES.length - 1; searchSteles
         * only creates steles with such values.
         */
        public String template() {
            return STELES[ordeal];
        }
    }

    /**
     * Les Ordalies d'une cellule : {@link #STELES_A_YARD} d'entre elles. Chaque
     * Ordalie reçoit son propre tirage ; on garde les plus petits.
     */
    public static java.util.List<Integer> ordealsOf(AkumaCells.Cell c) {
        // Draws one value per ordeal from its own salt; unlike the other entry points, this method
        // does not check isUpperYard.
        double[] draws = new double[STELES.length];
        for (int ordeal = 0; ordeal < STELES.length; ordeal++) {
            draws[ordeal] = c.random(STELE_PICK_SALT + ordeal).m_188500_();
        }
        java.util.List<Integer> out = new java.util.ArrayList<>();
        for (int ordeal = 0; ordeal < STELES.length; ordeal++) {
            //  rang du tirage, les égalités départagées par l'indice
            int rank = 0;
            // The rank counts draws that are lower, or equal with a lower index, so the four ranks
            // are always 0 to 3 with no repeats and exactly STELES_A_YARD ordeals are kept.
            // Example: draws 0.7, 0.2, 0.5, 0.9 give ranks 2, 0, 1, 3, hence ordeals 1 and 2.
            for (int o = 0; o < STELES.length; o++) {
                if (draws[o] < draws[ordeal]
                    || draws[o] == draws[ordeal] && o < ordeal) {
                    rank++;
                }
            }
            // Ordeals are added by index, so the list is in ascending order whatever the draw
            // values.
            if (rank < STELES_A_YARD) {
                out.add(ordeal);
            }
        }
        return out;
    }

    public static java.util.List<Stele> steles(long seed, AkumaCells.Cell c) {
        // Non Upper Yard cells get an empty list without touching the cache.
        if (!isUpperYard(c)) return java.util.List.of();
        long key = AkumaCells.cellSeed(seed, c.cx(), c.cz());
        java.util.List<Stele> hit = STELE_CACHE.get().get(key);
        if (hit == null) {
            hit = java.util.List.copyOf(searchSteles(seed, c));
            STELE_CACHE.get().put(key, hit);
        }
        return hit;
    }

    /**
     * Per-thread LRU map from cell seed to the unmodifiable stele list.
     */
    private static final ThreadLocal<java.util.LinkedHashMap<Long, java.util.List<Stele>>>
        STELE_CACHE = ThreadLocal.withInitial(UpperYardLandmarks::lru);

    /**
     * Needs every earlier layer, up to the Altars and the Great Altar, before placing any stele.
     */
    private static java.util.List<Stele> searchSteles(long seed, AkumaCells.Cell c) {
        net.minecraft.core.BlockPos city = shandoraSpot(seed, c);
        net.minecraft.core.BlockPos jack = giantJackSpot(seed, c);
        java.util.List<Ruin> ruins = ruins(seed, c);
        java.util.List<Camp> camps = camps(seed, c);
        java.util.List<Altar> altars = altars(seed, c);
        GreatAltar great = greatAltar(seed, c);
        java.util.List<Stele> out = new java.util.ArrayList<>();
        java.util.List<Integer> mine = ordealsOf(c);
        // Ordeals are handled in index order, and each accepted stele goes into out, so later
        // ordeals keep STELE_FROM_STELE away from earlier ones.
        for (int ordeal = 0; ordeal < STELES.length; ordeal++) {
            if (!mine.contains(ordeal)) continue;
            // Each ordeal has its own sequence, so the rotation and tries of one ordeal do not
            // depend on whether another was placed.
            net.minecraft.util.RandomSource rng = c.random(STELE_SALT + ordeal);
            // The rotation is drawn first, so it stays the same whether the spot comes from the
            // random pass or the fallback.
            Rotation rotation = Rotation.values()[rng.m_188503_(4)];
            int[] spot = null;
            // Distance from 0.12 to 0.72 of the radius; the loop stops at the first accepted spot.
            for (int i = 0; i < STELE_TRIES && spot == null; i++) {
                double a = rng.m_188500_() * Math.PI * 2;
                double far = (0.12 + rng.m_188500_() * 0.60) * c.radius();
                int x = c.centerX() + (int) Math.round(Math.cos(a) * far);
                int z = c.centerZ() + (int) Math.round(Math.sin(a) * far);
                if (takesStele(seed, x, z, city, jack, ruins, camps, altars, great, out)) {
                    spot = new int[] {x, z};
                }
            }
            //  repli : toute la grille de la cellule, à partir d'une case tirée
            if (spot == null) {
                // Fallback: steps points per side in steps of 8, with start drawn among the steps²
                // points. Example: r = 100 gives steps = 26 and 676 points, visited once each in a
                // cycle from start; at % steps gives the column and at / steps the row.
                int r = c.radius();
                int steps = 2 * r / STELE_SWEEP + 1;
                int start = rng.m_188503_(steps * steps);
                for (int k = 0; k < steps * steps && spot == null; k++) {
                    int at = (start + k) % (steps * steps);
                    int x = c.centerX() - r + (at % steps) * STELE_SWEEP;
                    int z = c.centerZ() - r + (at / steps) * STELE_SWEEP;
                    if (takesStele(seed, x, z, city, jack, ruins, camps, altars, great, out)) {
                        spot = new int[] {x, z};
                    }
                }
            }
            // An ordeal with no spot found is dropped, so a cell can have fewer than STELES_A_YARD
            // steles.
            if (spot != null) {
                out.add(new Stele(spot[0], spot[1], ordeal, rotation));
            }
        }
        return out;
    }

    /**
     * Five terrain samples (the centre and the four corners at ±5 blocks) must be inland and flat,
     * then the distances to every earlier layer and to the steles already placed, passed in as
     * skip.
     */
    public static boolean takesStele(long seed, int x, int z,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos city,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos jack,
            java.util.List<Ruin> ruins, java.util.List<Camp> camps,
            java.util.List<Altar> altars,
            @org.jetbrains.annotations.Nullable GreatAltar great,
            java.util.List<Stele> skip) {
        //  plat au centre et aux quatre coins, à 5 blocs
        for (int[] o : new int[][] {{0, 0}, {-5, -5}, {5, -5}, {-5, 5}, {5, 5}}) {
            if (IslandCells.mask(seed, x + o[0], z + o[1], SkyOcean.FILTER) < STELE_INLAND
                || UpperYardMassifs.strength(seed, x + o[0], z + o[1]) > STELE_PLAINS) {
                return false;
            }
        }
        // The null tests skip cells with no city, Giant Jack or Great Altar.
        if (city != null && Math.hypot(x - city.m_123341_(), z - city.m_123343_()) < STELE_FROM_CITY) return false;
        if (jack != null && Math.hypot(x - jack.m_123341_(), z - jack.m_123343_()) < STELE_FROM_JACK) return false;
        if (great != null && Math.hypot(x - great.x(), z - great.z()) < STELE_FROM_GREAT) return false;
        for (Ruin r : ruins) {
            if (Math.hypot(x - r.x(), z - r.z()) < STELE_FROM_RUIN) return false;
        }
        for (Camp o : camps) {
            if (Math.hypot(x - o.x(), z - o.z()) < STELE_FROM_CAMP) return false;
        }
        for (Altar o : altars) {
            if (Math.hypot(x - o.x(), z - o.z()) < STELE_FROM_ALTAR) return false;
        }
        // Only the steles placed so far in this cell are checked; neighbouring cells are ignored.
        for (Stele o : skip) {
            if (Math.hypot(x - o.x(), z - o.z()) < STELE_FROM_STELE) return false;
        }
        return true;
    }

    //  ---- La tanière du serpent ---------------------------------------------

    public record SerpentLair(int x, int z, Rotation rotation) {
    }

    /**
     * Per-thread LRU map from cell seed to the lair, Optional.empty recording cells without one.
     */
    private static final ThreadLocal<java.util.LinkedHashMap<Long, java.util.Optional<SerpentLair>>>
        LAIR_CACHE = ThreadLocal.withInitial(UpperYardLandmarks::lru);

    /**
     * Gated by isUpperYard; the result, null included, is cached per thread.
     */
    @org.jetbrains.annotations.Nullable
    public static SerpentLair serpentLair(long seed, AkumaCells.Cell c) {
        if (!isUpperYard(c)) {
            return null;
        }
        long key = AkumaCells.cellSeed(seed, c.cx(), c.cz());
        java.util.Optional<SerpentLair> hit = LAIR_CACHE.get().get(key);
        if (hit == null) {
            hit = java.util.Optional.ofNullable(searchSerpentLair(seed, c));
            LAIR_CACHE.get().put(key, hit);
        }
        return hit.orElse(null);
    }

    /** La tanière : une cellule sur quatre, à l'écart de tous les autres repères. */
    @org.jetbrains.annotations.Nullable
    private static SerpentLair searchSerpentLair(long seed, AkumaCells.Cell c) {
        // The first draw keeps about a quarter of the cells; the others return null before any
        // other layer is computed.
        net.minecraft.util.RandomSource rng = c.random(SERPENT_SALT);
        if (rng.m_188501_() >= SERPENT_SHARE) {
            return null;
        }
        // The rotation is drawn before the position tries and is kept whatever position is found.
        Rotation rotation = Rotation.values()[rng.m_188503_(4)];
        net.minecraft.core.BlockPos city = shandoraSpot(seed, c);
        net.minecraft.core.BlockPos jack = giantJackSpot(seed, c);
        java.util.List<Ruin> ruins = ruins(seed, c);
        java.util.List<Camp> camps = camps(seed, c);
        java.util.List<Altar> altars = altars(seed, c);
        GreatAltar great = greatAltar(seed, c);
        java.util.List<Stele> steles = steles(seed, c);
        // Each try uses two draws, with distance from 0.12 to 0.72 of the radius; there is no grid
        // fallback, so a crowded cell can end without a lair.
        for (int i = 0; i < STELE_TRIES; i++) {
            double a = rng.m_188500_() * Math.PI * 2;
            double far = (0.12 + rng.m_188500_() * 0.60) * c.radius();
            int x = c.centerX() + (int) Math.round(Math.cos(a) * far);
            int z = c.centerZ() + (int) Math.round(Math.sin(a) * far);
            if (takesSerpentLair(seed, x, z, city, jack, ruins, camps, altars, great, steles)) {
                return new SerpentLair(x, z, rotation);
            }
        }
        return null;
    }

    /**
     * Eight terrain samples on a square of half-side 15 (corners and edge midpoints); the centre
     * itself is not sampled here.
     */
    public static boolean takesSerpentLair(long seed, int x, int z,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos city,
            @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos jack,
            java.util.List<Ruin> ruins, java.util.List<Camp> camps,
            java.util.List<Altar> altars,
            @org.jetbrains.annotations.Nullable GreatAltar great,
            java.util.List<Stele> steles) {
        //  plat sur tout le pourtour, à 15 blocs du centre
        for (int[] o : new int[][] {{-15, -15}, {15, -15}, {-15, 15}, {15, 15},
                                    {0, -15}, {0, 15}, {-15, 0}, {15, 0}}) {
            if (IslandCells.mask(seed, x + o[0], z + o[1], SkyOcean.FILTER) < STELE_INLAND
                || UpperYardMassifs.strength(seed, x + o[0], z + o[1]) > STELE_PLAINS) {
                return false;
            }
        }
        //  les écarts des stèles élargis de 12 blocs
        if (city != null && Math.hypot(x - city.m_123341_(), z - city.m_123343_()) < 87.0) return false;
        // Each limit here is the matching STELE_FROM value plus 12: Giant Jack 50 + 12 = 62, Great
        // Altar 56 + 12 = 68, ruin 30 + 12 = 42, camp 36 + 12 = 48, Altar 26 + 12 = 38.
        if (jack != null && Math.hypot(x - jack.m_123341_(), z - jack.m_123343_()) < 62.0) return false;
        if (great != null && Math.hypot(x - great.x(), z - great.z()) < 68.0) return false;
        for (Ruin r : ruins) {
            if (Math.hypot(x - r.x(), z - r.z()) < 42.0) return false;
        }
        for (Camp o : camps) {
            if (Math.hypot(x - o.x(), z - o.z()) < 48.0) return false;
        }
        for (Altar o : altars) {
            if (Math.hypot(x - o.x(), z - o.z()) < 38.0) return false;
        }
        for (Stele o : steles) {
            // The stele spacing uses LAIR_FROM_STELE, equal to STELE_FROM_STELE.
            if (Math.hypot(x - o.x(), z - o.z()) < LAIR_FROM_STELE) return false;
        }
        return true;
    }

    /** La tanière qui pousse dans CE chunk, s'il y en a une. */
    @org.jetbrains.annotations.Nullable
    public static SerpentLair serpentLairIn(long seed, int chunkX, int chunkZ) {
        int size = IslandCells.CELL_SIZE; //  côté d'une cellule, en blocs
        // Same 3×3 cell scan as godShrineIn; each cell holds at most one lair.
        int cx = Math.floorDiv(chunkX << 4, size);
        int cz = Math.floorDiv(chunkZ << 4, size);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                SerpentLair t = serpentLair(seed, IslandCells.grid().cell(seed, cx + dx, cz + dz));
                if (t != null && t.x() >> 4 == chunkX && t.z() >> 4 == chunkZ) {
                    return t;
                }
            }
        }
        return null;
    }

    /** La stèle qui pousse dans CE chunk, s'il y en a une. */
    @org.jetbrains.annotations.Nullable
    public static Stele steleIn(long seed, int chunkX, int chunkZ) {
        int size = IslandCells.CELL_SIZE; //  côté d'une cellule, en blocs
        // Same 3×3 cell scan, over each cell's steles in ascending ordeal order.
        int cx = Math.floorDiv(chunkX << 4, size);
        int cz = Math.floorDiv(chunkZ << 4, size);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (Stele s : steles(seed, IslandCells.grid().cell(seed, cx + dx, cz + dz))) {
                    if (s.x() >> 4 == chunkX && s.z() >> 4 == chunkZ) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /** Un petit cache LRU, 256 entrées au plus. */
    private static <V> java.util.LinkedHashMap<Long, V> lru() {
        // Access-order map (third argument true): each get or put moves the entry to the newest
        // end, so the entry evicted is the one least recently used.
        return new java.util.LinkedHashMap<>(64, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(java.util.Map.Entry<Long, V> eldest) {
                // Checked after each insertion: the 257th entry pushes out the eldest, so each map
                // holds at most 256 cells per feature, per thread.
                return size() > 256;
            }
        };
    }
}
