package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.datagen.SkyBiomeTags;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyWorldgen;
import com.garrezo.inosky.structures.VillagePlacement;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.BirkaScarFeature;
import com.garrezo.inosky.worldgen.BirkaScars;
import com.garrezo.inosky.worldgen.BirkaTown;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.garrezo.inosky.worldgen.SkypieaBiomeSource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.RegistryObject;

/**
 * Game tests for Birka, the Birkan islands of Skypiea: which islands are
 * Birkan, the scars their seed gives them, and how the generated world
 * shows those scars.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyBirkaGameTests {

    private static final String FLOOR = "empty";

    /** How many cells out from the origin the islands are searched. */
    private static final int CELLS = 40;

    private SkyBirkaGameTests() { }

    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }

    /** The uninhabited Birkan islands within {@link #CELLS} cells, nearest the origin first. */
    private static List<AkumaCells.Cell> birkas(long seed) {
        return birkas(seed, false);
    }

    /** The Birkan islands, inhabited or not as asked, nearest the origin first. */
    private static List<AkumaCells.Cell> birkas(long seed, boolean inhabited) {
        List<AkumaCells.Cell> found = new ArrayList<>();
        for (int cx = -CELLS; cx <= CELLS; cx++) {
            for (int cz = -CELLS; cz <= CELLS; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                // Only active cells whose centre the ocean filter keeps are real islands; the kind
                // and inhabited checks come after, so cells that are not islands never reach them.
                if (cell.active()
                        && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
                        && IslandCells.kindOf(cell) == IslandCells.IslandKind.BIRKA
                        && IslandCells.inhabited(cell) == inhabited) {
                    found.add(cell);
                }
            }
        }
        // The sort is by distance of the centre from the world origin, so subList(0, 12) in the
        // tests below takes the nearest islands and stays the same for a given seed.
        found.sort((a, b) -> Double.compare(
                Math.hypot(a.centerX(), a.centerZ()), Math.hypot(b.centerX(), b.centerZ())));
        return found;
    }

    // ---------------------------------------------------- the lightning spares

    /**
     * Inhabited Birkan islands are spared: no scars, an Angel Island's
     * biomes, none of an Angel Island's landmarks and no ruins. One of
     * them is also read in the generated world.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 2_000)
    public static void anInhabitedBirkanIslandWasSpared(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        List<AkumaCells.Cell> spared = birkas(seed, true);
        helper.m_246336_(spared.size() >= 3,
                "only " + spared.size() + " inhabited Birkan islands within " + CELLS + " cells");
        // A larger island is preferred for the world check so that the rays of sparedInTheWorld
        // cover enough land for the read count of 150. With no island of radius 110, the nearest
        // one is used.
        sparedInTheWorld(helper, sky, seed,
                spared.stream().filter(c -> c.radius() >= 110).findFirst().orElse(spared.get(0)));

        var source = sky.m_7726_().m_8481_().m_62218_();
        var sampler = sky.m_7726_().m_214994_().m_224579_();
        // At most twelve islands are checked, which bounds the seed-only work. The size check
        // above only guarantees three.
        for (AkumaCells.Cell cell : spared.subList(0, Math.min(12, spared.size()))) {
            String who = "the inhabited Birkan island at "
                    + cell.centerX() + ", " + cell.centerZ() + " (radius " + cell.radius() + ")";

            BirkaScars.Great great = BirkaScars.of(seed, cell).great;
            int gx = (int) Math.floor(great.x());
            int gz = (int) Math.floor(great.z());

            helper.m_246336_(IslandCells.kindOf(cell) == IslandCells.IslandKind.BIRKA
                            && !IslandCells.ravaged(cell),
                    who + " reads as ravaged");

            // no scars and an Angel Island's biome: at the island's centre,
            // at its great crater's heart, and a crater's radius east of it
            for (int[] at : new int[][] {
                    {cell.centerX(), cell.centerZ()}, {gx, gz}, {gx + (int) great.radius(), gz}}) {
                helper.m_246336_(BirkaScars.birkaAt(seed, at[0], at[1]) == null,
                        who + " carries the lightning's scars at " + at[0] + ", " + at[1]);
                // Biome lookups take quart coordinates, which is block coordinates shifted right
                // by two. Y 22 in quarts is block 88, just above the plateau at about 87.
                Holder<Biome> biome = source.m_203407_(at[0] >> 2, 22, at[1] >> 2, sampler);
                helper.m_246336_(biome.m_203565_(SkyWorldgenKeys.ANGEL_ISLAND)
                                || biome.m_203565_(SkyWorldgenKeys.ANGEL_BEACH),
                        who + ": its biome at " + at[0] + ", " + at[1] + " is "
                                + biome.m_203543_().map(k -> k.m_135782_().toString()).orElse("?")
                                + ", wanted an Angel Island's");
            }
            // The crater's heart must be the inland Angel Island biome, not its beach, though the
            // other sample points may be either.
            helper.m_246336_(source.m_203407_(gx >> 2, 22, gz >> 2, sampler).m_203565_(SkyWorldgenKeys.ANGEL_ISLAND),
                    who + ": its heart is not an Angel Island's land");

            // an Angel Island's own, none of it
            helper.m_246336_(!VillagePlacement.hasVillage(cell)
                            && AngelBeachLandmarks.seafront(seed, cell) == null
                            && AngelBeachLandmarks.lookouts(seed, cell).isEmpty()
                            && AngelBeachLandmarks.heavenGate(seed, cell) == null,
                    who + " carries an Angel Island's own: a village, a seafront, a lookout or a gate");

            // and no ruins
            helper.m_246336_(!BirkaTown.inRuins(cell)
                            && BirkaTown.townIn(seed, gx >> 4, gz >> 4) == null,
                    who + " has ruins");
        }
        helper.m_177412_();
    }

    /**
     * Reads the generated ground along eight rays from where the island's
     * great crater would lie: no burnt cloud, an Angel Island's biome, and
     * bare cloud lying at the height the generator made it.
     */
    private static void sparedInTheWorld(GameTestHelper helper, ServerLevel sky, long seed, AkumaCells.Cell cell) {
        String who = "the inhabited Birkan island at "
                + cell.centerX() + ", " + cell.centerZ() + " (radius " + cell.radius() + ")";

        BirkaScars.Great great = BirkaScars.of(seed, cell).great;
        int gx = (int) Math.floor(great.x());
        int gz = (int) Math.floor(great.z());
        // past the edge of where the crater would be
        int span = (int) Math.ceil(great.radius() * 1.3);
        SkyTestChunks.generate(sky, SkyTestChunks.box(gx - span, gz - span, gx + span, gz + span));

        var generator = sky.m_7726_().m_8481_();
        var random = sky.m_7726_().m_214994_();
        int read = 0;
        int cloud = 0;
        for (int ray = 0; ray < 8; ray++) {
            double angle = ray * Math.PI / 4.0;
            for (int far = 0; far <= span; far++) {
                int x = (int) Math.floor(great.x() + Math.cos(angle) * far);
                int z = (int) Math.floor(great.z() + Math.sin(angle) * far);

                // only the island's land is read
                if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < 0.36) {
                    continue;
                }
                // The heightmap gives the first free y, so minus one is the top solid block.
                // OCEAN_FLOOR skips any water that lies above it.
                int top = sky.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z) - 1;
                BlockPos at = new BlockPos(x, top, z);
                BlockState state = sky.m_8055_(at);
                read++;

                helper.m_246336_(!state.m_60713_(SkyBlocks.ASHEN_CLOUD.get())
                                && !state.m_60713_(SkyBlocks.SCORCHED_CLOUD.get()),
                        who + ": the cloud at " + at.m_123344_()
                                + " is burnt - " + state.m_60734_());
                helper.m_246336_(sky.m_204166_(at).m_203565_(SkyWorldgenKeys.ANGEL_ISLAND)
                                || sky.m_204166_(at).m_203565_(SkyWorldgenKeys.ANGEL_BEACH),
                        who + ": the biome at " + at.m_123344_() + " is "
                                + sky.m_204166_(at).m_203543_().map(k -> k.m_135782_().toString()).orElse("?"));

                // bare cloud lies where the generator put it: neither dug nor raised
                if (state.m_60713_(SkyBlocks.ISLAND_CLOUD.get())) {
                    cloud++;
                    // The generator's own OCEAN_FLOOR_WG height, minus one as above, is the ground
                    // before features ran. A mismatch on bare cloud means a feature dug or raised it.
                    int made = generator.m_223235_(x, z,
                            Heightmap.Types.OCEAN_FLOOR_WG, sky, random) - 1;
                    helper.m_246336_(top == made,
                            who + ": its ground at " + x + ", " + z + " lies at " + top
                                    + " and the generator made it at " + made
                                    + " (" + String.format("%.2f", far / great.radius())
                                    + " of the radius its crater would have had)"
                                    + " - it was dug, or raised");
                }
            }
        }
        // At least 150 land columns must be read, and at least six tenths of them bare cloud.
        // Otherwise the height comparison above had too little to go on and would pass with
        // nothing tested.
        helper.m_246336_(read > 150 && cloud * 10 >= read * 6,
                who + ": " + read + " columns read round where its crater would be, "
                        + cloud + " of them bare cloud - nothing was compared");
    }

    // ---------------------------------------------------- one in five, no more

    /**
     * Over the whole grid, a fifth of what were Angel Islands are Birkan,
     * a fifth of those are inhabited, and no cell changed whether it is an
     * Upper Yard.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void oneAngelIslandInFiveIsBirkanAndNoUpperYardChanged(GameTestHelper helper) {
        long seed = worldSeed(skypiea(helper));
        int upperYards = 0;      // Upper Yards
        int angels = 0;          // still Angel Islands
        int birkas = 0;          // Angel Islands turned Birkan
        int inhabited = 0;       // and inhabited, of those

        for (int cx = -CELLS; cx <= CELLS; cx++) {
            for (int cz = -CELLS; cz <= CELLS; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                // The cell's own random stream 1 decides Upper Yard against Angel Island before
                // Birka is applied; a third of draws land at or above two thirds. If kindOf ever
                // stops drawing from the same stream, this check fails on every cell, not just on
                // Birkan ones.
                boolean wasUpperYard = cell.random(1L).m_188501_() >= 0.6666667F;
                IslandCells.IslandKind kind = IslandCells.kindOf(cell);

                // Birka only ever takes from the Angel Islands
                helper.m_246336_((kind == IslandCells.IslandKind.UPPER_YARD) == wasUpperYard,
                        "cell " + cx + ", " + cz + " was " + (wasUpperYard ? "an Upper Yard" : "an Angel Island")
                                + " before Birka and is now " + kind);

                switch (kind) {
                    case UPPER_YARD -> upperYards++;
                    case ANGEL -> angels++;
                    case BIRKA -> {
                        birkas++;
                        if (IslandCells.inhabited(cell)) {
                            inhabited++;
                        }
                    }
                    default -> { }
                }
            }
        }

        // Birkan is taken as a share of Angel plus Birkan, the cells that could have turned, so
        // Upper Yards do not dilute it. Zero Birkan islands would make living NaN, and the check
        // below then fails rather than throwing.
        double birkan = (double) birkas / (angels + birkas);
        double living = (double) inhabited / birkas;
        // The bounds are one in five with a margin of two points for the 6561 cells of an 81 by 81
        // grid. Inhabited islands are far fewer, so their band is wider.
        helper.m_246336_(birkan > 0.18 && birkan < 0.22,
                birkas + " Birkan islands for " + angels + " Angel Islands left: "
                        + String.format("%.3f", birkan) + " of what was Angel, wanted one in five");
        helper.m_246336_(living > 0.16 && living < 0.24,
                inhabited + " inhabited of " + birkas + " Birkan islands: "
                        + String.format("%.3f", living) + ", wanted one in five");
        helper.m_246336_(upperYards > 0, "no Upper Yard in 81 cells squared");

        helper.m_177412_();
    }

    // ------------------------------------------------------ which islands burn

    /**
     * The scars of the nearest Birkan islands, read from the seed alone:
     * the great crater, the strikes and the cracks. Other islands nearby
     * carry none.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void aBirkanIslandsScarsAreItsSeeds(GameTestHelper helper) {
        long seed = worldSeed(skypiea(helper));
        List<AkumaCells.Cell> islands = birkas(seed);
        helper.m_246336_(islands.size() >= 5,
                "only " + islands.size() + " Birkan islands within " + CELLS + " cells");

        double nearest = 0;
        double expected = 0;
        int counted = 0;
        double smallest = Double.MAX_VALUE;
        double largest = 0;
        for (AkumaCells.Cell cell : islands.subList(0, Math.min(12, islands.size()))) {
            String who = "the Birkan island at "
                    + cell.centerX() + ", " + cell.centerZ() + " (radius " + cell.radius() + ")";

            helper.m_246336_(!VillagePlacement.hasVillage(cell)
                            && AngelBeachLandmarks.seafront(seed, cell) == null
                            && AngelBeachLandmarks.lookouts(seed, cell).isEmpty()
                            && AngelBeachLandmarks.heavenGate(seed, cell) == null,
                    who + " carries an Angel Island's own: a village " + VillagePlacement.hasVillage(cell)
                    + ", a seafront " + AngelBeachLandmarks.seafront(seed, cell)
                    + ", lookouts " + AngelBeachLandmarks.lookouts(seed, cell)
                    + ", a Heaven's Gate " + AngelBeachLandmarks.heavenGate(seed, cell));

            // one great crater, sized by the island, off its centre and inland
            BirkaScars.Scars scars = BirkaScars.of(seed, cell);
            BirkaScars.Great great = scars.great;
            // The crater radius is 0.21 of the island radius, clamped to 24 to 44. For example,
            // radius 150 gives 31.5 and radius 250 gives 44.
            helper.m_246336_(Math.abs(great.radius() - Math.max(24, Math.min(44, 0.21 * cell.radius()))) < 0.01
                            && great.depth() >= 9 && great.depth() <= 13,
                    who + ": a great crater of radius " + great.radius() + ", " + great.depth() + " deep");
            // The offset is a fraction of the island radius; 0.099 to 0.221 is about 0.1 to 0.22
            // with a small tolerance for rounding.
            double out = Math.hypot(great.x() - cell.centerX(), great.z() - cell.centerZ()) / cell.radius();
            helper.m_246336_(out >= 0.099 && out <= 0.221,
                    who + ": its great crater is " + String.format("%.2f", out)
                    + " of the radius from the centre, wanted off it and inland");

            // its heart, read for columns of several heights: dug its
            // depth at 87, more above, less below, and no lip
            int gx = (int) Math.floor(great.x());
            int gz = (int) Math.floor(great.z());
            int level = (int) Math.round(great.depth());
            // sink's last argument is the column's height. At the plateau height of 87 the heart
            // is dug the full crater depth. A higher column is dug at least three more, a lower
            // one at least three less, and one at 75 almost not at all.
            helper.m_246336_(Math.abs(BirkaScars.sink(seed, cell, gx, gz, 87) - level) <= 1
                    && BirkaScars.sink(seed, cell, gx, gz, 93) >= BirkaScars.sink(seed, cell, gx, gz, 87) + 3
                    && BirkaScars.sink(seed, cell, gx, gz, 81) <= BirkaScars.sink(seed, cell, gx, gz, 87) - 3
                    && BirkaScars.sink(seed, cell, gx, gz, 75) <= 2
                    && BirkaScars.lip(seed, cell, gx, gz) == 0,
                    who + ": at its great crater's heart a column at 87 is dug "
                    + BirkaScars.sink(seed, cell, gx, gz, 87) + " (wanted " + level + "), one at 93 "
                    + BirkaScars.sink(seed, cell, gx, gz, 93) + ", one at 81 "
                    + BirkaScars.sink(seed, cell, gx, gz, 81) + ", one at 75 "
                    + BirkaScars.sink(seed, cell, gx, gz, 75) + "; lip "
                    + BirkaScars.lip(seed, cell, gx, gz));

            // the ground at the heart is moved down the crater's whole
            // depth, and the relief there is calmed
            double heart = BirkaScars.dig(seed, cell, gx, gz);
            helper.m_246336_(Math.abs(heart + great.depth()) < 0.75
                            && BirkaScars.calm(seed, cell, gx, gz) == 0.7,
                    who + ": at its great crater's heart the ground is moved "
                    + heart + ", wanted " + (-great.depth())
                    + "; relief ironed by " + BirkaScars.calm(seed, cell, gx, gz));
            // round its rim the ground is raised a little, and far out
            // it is not moved at all
            double highest = 0;
            for (int around = 0; around < 16; around++) {
                double angle = around * Math.PI / 8.0;
                // Ring samples run from 0.9 to 1.3 radii in steps of 0.05. The largest dig found
                // there is the lip's height, required to be 1 to 2.01 so a player can step over
                // it.
                for (double far = 0.9; far <= 1.3; far += 0.05) {
                    highest = Math.max(highest, BirkaScars.dig(seed, cell,
                            gx + (int) Math.round(Math.cos(angle) * great.radius() * far),
                            gz + (int) Math.round(Math.sin(angle) * great.radius() * far)));
                }
                // At 2.4 radii the crater must leave the ground untouched in all sixteen
                // directions.
                int beyond = (int) Math.round(great.radius() * 2.4);
                helper.m_246336_(BirkaScars.dig(seed, cell,
                        gx + (int) Math.round(Math.cos(angle) * beyond),
                        gz + (int) Math.round(Math.sin(angle) * beyond)) == 0,
                        who + ": its great crater moves the ground two and a half radii out");
            }
            helper.m_246336_(highest >= 1.0 && highest <= 2.01,
                    who + ": its great crater's lip rises " + highest
                    + " at most, wanted about 2.0 and never more - a lip is stepped over");

            // a scatter of strikes, as many as the island's size asks
            int wanted = (int) Math.round(
                    1.2 * cell.radius() * cell.radius() / 1500.0);
            helper.m_246336_(scars.strikes.size() >= wanted / 2 && scars.strikes.size() <= wanted,
                    who + ": " + scars.strikes.size() + " strikes, wanted about " + wanted);

            // every strike sized within bounds, on the plateau, clear of
            // the great crater and of the geyser
            BlockPos geyser = IslandCells.geyserSpot(seed, cell);
            for (BirkaScars.Strike strike : scars.strikes) {
                smallest = Math.min(smallest, strike.radius());
                largest = Math.max(largest, strike.radius());
                helper.m_246336_(strike.radius() >= 2.2
                                && strike.radius() <= 9.0,
                        who + ": a strike of radius " + strike.radius());
                helper.m_246336_(IslandCells.mask(seed, (int) Math.floor(strike.x()),
                                (int) Math.floor(strike.z()), SkyOcean.FILTER) > 0.36,
                        who + ": a strike off its plateau, at " + strike.x() + ", " + strike.z());
                helper.m_246336_(Math.hypot(strike.x() - great.x(), strike.z() - great.z())
                                >= 1.5 * great.radius(),
                        who + ": a strike in its great crater, at " + strike.x() + ", " + strike.z());
                // The test is against a square of 23 around the geyser, not a circle: a strike
                // passes if either axis is far enough.
                helper.m_246336_(Math.abs(strike.x() - geyser.m_123341_()) >= 23.0
                                || Math.abs(strike.z() - geyser.m_123343_()) >= 23.0,
                        who + ": a strike on its Knock-Up Stream, at " + strike.x() + ", " + strike.z());

                // how close the nearest other strike is, to set against
                // how close evenly spread strikes would be
                double close = Double.MAX_VALUE;
                for (BirkaScars.Strike other : scars.strikes) {
                    if (other != strike) {
                        close = Math.min(close, Math.hypot(strike.x() - other.x(), strike.z() - other.z()));
                    }
                }
                // Only islands with at least eight strikes feed the cluster measure. With fewer,
                // nearest-neighbour distances say little about clustering.
                if (scars.strikes.size() >= 8) {
                    nearest += close;
                    counted++;
                }

                // its heart is dug about the strike's depth and scorched
                BirkaScars.Mark mark = BirkaScars.markAt(scars,
                        (int) Math.floor(strike.x()), (int) Math.floor(strike.z()));
                helper.m_246336_(mark.dig() >= (int) Math.round(strike.dig()) - 1
                        && mark.burn() == 2,
                        who + ": at the heart of a strike of radius " + strike.radius()
                        + " the column is dug " + mark.dig() + " and burnt " + mark.burn()
                        + ", wanted " + strike.dig() + " and scorched");
            }
            // the mean nearest distance of evenly spread strikes
            if (scars.strikes.size() >= 8) {
                // For n points spread evenly and at random over an area A, the mean
                // nearest-neighbour distance is about half of sqrt(A / n). A is taken as 1.2 r²,
                // and the sum is n times that mean, matching how nearest adds one distance per
                // strike.
                expected += scars.strikes.size() * 0.5
                        * Math.sqrt(1.2 * cell.radius() * cell.radius() / scars.strikes.size());
            }

            // six cracks, each at most two deep, with no sheer side, and scorched
            helper.m_246336_(scars.cracks == 6 && scars.cutColumns() > 48,
                    who + ": " + scars.cracks + " cracks cutting " + scars.cutColumns() + " columns");
            for (long packed : scars.cutColumnsAt()) {
                int x = BlockPos.m_121983_(packed);
                int z = BlockPos.m_122015_(packed);
                int deep = scars.crackAt(x, z);
                helper.m_246336_(deep <= 2,
                        who + ": a crack cut " + deep + " deep at " + x + ", " + z);
                // a column two deep is cut at least one deep on every side
                if (deep == 2) {
                    // A two-deep cut needs a one-deep step on all four sides, so a player can
                    // always climb out one block at a time.
                    helper.m_246336_(scars.crackAt(x + 1, z) >= 1 && scars.crackAt(x - 1, z) >= 1
                                    && scars.crackAt(x, z + 1) >= 1 && scars.crackAt(x, z - 1) >= 1,
                            who + ": a crack two deep at " + x + ", " + z
                            + " with a sheer side: a trench nobody jumps out of");
                }
                helper.m_246336_(scars.byACrack(x, z)
                                && BirkaScars.markAt(scars, x, z).burn() == 2,
                        who + ": the crack's column at " + x + ", " + z + " is not scorched");
            }

            // the great crater's heart is scorched and not dug again by the feature
            helper.m_246336_(BirkaScars.markAt(scars, gx, gz).burn() == 2
                            && BirkaScars.markAt(scars, gx, gz).dig() == 0,
                    who + ": its great crater's heart is not scorched, or is dug again by the feature");
        }
        // the strikes vary in size
        helper.m_246336_(largest >= 2.5 * smallest,
                "the strikes of " + Math.min(12, islands.size()) + " islands are all alike, from "
                + String.format("%.1f", smallest) + " to " + String.format("%.1f", largest) + " of radius");
        // and they lie in clusters, closer than evenly spread ones
        helper.m_246336_(counted > 30 && nearest < 0.8 * expected,
                "over " + counted + " strikes the nearest other is " + String.format("%.1f", nearest / Math.max(1, counted))
                + " blocks off on average; spread evenly it would be "
                + String.format("%.1f", expected / Math.max(1, counted)) + ": they are not in clusters");

        // a few islands nearby that are not Birkan carry no scars
        int others = 0;
        // The search stops after six islands that are not Birkan, to keep this check cheap. Both
        // loops test the count so it ends early.
        for (int cx = -8; cx <= 8 && others < 6; cx++) {
            for (int cz = -8; cz <= 8 && others < 6; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
                        || IslandCells.kindOf(cell) == IslandCells.IslandKind.BIRKA) {
                    continue;
                }
                helper.m_246336_(BirkaScars.birkaAt(seed, cell.centerX(), cell.centerZ()) == null,
                        "the " + IslandCells.kindOf(cell) + " island at " + cell.centerX() + ", " + cell.centerZ()
                                + " reads as Birkan");
                others++;
            }
        }

        helper.m_177412_();
    }

    // ------------------------------------------------------------- the ground

    /**
     * A little over a fifth of the ground lies in burnt plates, and a fifth
     * of those are scorched, sampled every 20 blocks.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aFifthOfBirkasGroundIsInBurntPlates(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        NormalNoise plate = sky.m_7726_().m_214994_().m_224560_(SkyWorldgenKeys.BIRKA_PLATE);
        NormalNoise charred = sky.m_7726_().m_214994_().m_224560_(SkyWorldgenKeys.BIRKA_CHAR);

        int ashen = 0;
        int scorched = 0;
        int all = 0;
        // The sampling grid is 400 by 400, which is 160000 samples over 8000 blocks. The
        // thresholds 0.235 and 0.25 are the ones the walk test uses to decide plate and char.
        for (int x = -4000; x < 4000; x += 20) {
            for (int z = -4000; z < 4000; z += 20) {
                all++;
                if (plate.m_75380_(x, 0.0, z) >= 0.235) {
                    ashen++;
                    if (charred.m_75380_(x, 0.0, z) >= 0.25) {
                        scorched++;
                    }
                }
            }
        }

        double plates = (double) ashen / all;
        double hearts = (double) scorched / ashen;
        helper.m_246336_(plates > 0.17
                        && plates < 0.27
                        && hearts > 0.15
                        && hearts < 0.25,
                "" + String.format("%.3f", plates) + " of the ground is in burnt plates, "
                        + String.format("%.3f", hearts) + " of them scorched: wanted a little over a fifth, and a fifth of that");

        helper.m_177412_();
    }

    // --------------------------------------------------------------- the walk

    /**
     * A generated Birkan island as its scars say: the cloud on every column
     * read along the great crater's rays, round its largest strike and on
     * its plates; the crater's bowl; the strike's pit; and a walk out of
     * the crater climbing one block at a time.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3_000)
    public static void aBirkanIslandIsScarredAsItsSeedSays(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);

        helper.m_246336_(sky.m_7726_().m_8481_().m_62218_()
                        instanceof SkypieaBiomeSource skypiea && skypiea.knowsBirka(),
                "Skypiea's biome source does not know Birka's biome");

        NormalNoise plate = sky.m_7726_().m_214994_().m_224560_(SkyWorldgenKeys.BIRKA_PLATE);
        NormalNoise charred = sky.m_7726_().m_214994_().m_224560_(SkyWorldgenKeys.BIRKA_CHAR);

        // a large island with a strike, and places both in and out of a plate
        AkumaCells.Cell cell = birkas(seed).stream()
                .filter(c -> c.radius() >= 120)
                .filter(c -> !BirkaScars.of(seed, c).strikes.isEmpty())
                .filter(c -> !places(seed, c, plate, true).isEmpty()
                        && !places(seed, c, plate, false).isEmpty())
                .findFirst().orElse(null);
        helper.m_246336_(cell != null,
                "no Birkan island of radius 120 with a strike and a plate within " + CELLS + " cells");
        String who = "the Birkan island at " + cell.centerX() + ", " + cell.centerZ()
                + " (radius " + cell.radius() + ")";

        BirkaScars.Scars scars = BirkaScars.of(seed, cell);
        BirkaScars.Great great = scars.great;
        BirkaScars.Strike strike = scars.strikes.stream()
                .max(java.util.Comparator.comparingDouble(BirkaScars.Strike::radius)).orElseThrow();

        // columns under or beside the ruins' plots and vault are left out
        Set<Long> built = new HashSet<>();
        if (BirkaTown.inRuins(cell)) {
            BirkaTown.Town town = BirkaTown.of(seed, cell);
            // Three blocks round each plot and four round the vault are left out, since ruins
            // built there change the ground the scars predict.
            int margin = 3;
            for (BirkaTown.Plot plot : town.plots()) {
                for (int x = plot.minX() - margin; x <= plot.maxX() + margin; x++) {
                    for (int z = plot.minZ() - margin; z <= plot.maxZ() + margin; z++) {
                        built.add(BlockPos.m_121882_(x, 0, z));
                    }
                }
            }
            for (int x = town.vaultX() - 4; x <= town.vaultX() + 4; x++) {
                for (int z = town.vaultZ() - 4; z <= town.vaultZ() + 4; z++) {
                    built.add(BlockPos.m_121882_(x, 0, z));
                }
            }
        }

        // the columns read, and what each belongs to: a ray of the great
        // crater (0 to 7), the largest strike (-1), or a plate's place (-2)
        List<int[]> columns = new ArrayList<>();
        List<Integer> rayOf = new ArrayList<>();

        for (int ray = 0; ray < 8; ray++) {
            double angle = ray * Math.PI / 4.0;
            // Each ray goes two crater radii out, covering the floor, the wall, the lip and the
            // untouched ring past 1.5.
            for (int far = 0; far <= (int) (great.radius() * 2.0); far++) {
                columns.add(new int[] {
                        (int) Math.floor(great.x() + Math.cos(angle) * far),
                        (int) Math.floor(great.z() + Math.sin(angle) * far)
                });
                rayOf.add(ray);
            }
        }
        // a square round the largest strike
        int reach = (int) Math.ceil(strike.radius() * 2.4);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                columns.add(new int[] {(int) Math.floor(strike.x()) + dx, (int) Math.floor(strike.z()) + dz});
                rayOf.add(-1);
            }
        }
        // places in a plate and out of one
        for (boolean ashen : new boolean[] {true, false}) {
            for (int[] place : places(seed, cell, plate, ashen)) {
                columns.add(place);
                rayOf.add(-2);
            }
        }

        Set<ChunkPos> chunks = new LinkedHashSet<>();
        for (int[] column : columns) {
            chunks.add(SkyTestChunks.of(column[0], column[1]));
        }
        // and the great crater's whole surround, for the walk
        int gx = (int) Math.floor(great.x());
        int gz = (int) Math.floor(great.z());
        // The walk box runs 1.7 radii so the ring at 1.45 to 1.55 read by the flood fill lies
        // inside it with a margin.
        int span = (int) Math.ceil(great.radius() * 1.7);
        chunks.addAll(SkyTestChunks.box(gx - span, gz - span, gx + span, gz + span));

        SkyTestChunks.generate(sky, chunks);

        // heights of the great crater's floor and of the ground round it
        List<Integer> floor = new ArrayList<>();
        List<Integer> round = new ArrayList<>();
        // heights of the largest strike's heart and of the ground round it
        List<Integer> strikeHeart = new ArrayList<>();
        List<Integer> strikeRound = new ArrayList<>();

        int burns = 0;
        int plates = 0;
        int steepest = 0;
        String steepestAt = "";
        int before = Integer.MIN_VALUE;
        int[] beforeAt = null;
        int lastRay = -2;

        for (int i = 0; i < columns.size(); i++) {
            int x = columns.get(i)[0];
            int z = columns.get(i)[1];
            int ray = rayOf.get(i);
            int top = sky.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            BlockPos at = new BlockPos(x, top, z);
            BlockState state = sky.m_8055_(at);

            // off the island, or in the ruins: not read, and a ray's step breaks
            if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < 0.12
                    || built.contains(BlockPos.m_121882_(x, 0, z))) {
                before = Integer.MIN_VALUE;
                continue;
            }

            helper.m_246336_(BirkaScarFeature.cloud(state),
                    who + ": the top of the column at " + at.m_123344_()
                            + " is " + state.m_60734_() + ", wanted cloud - white or burnt");
            helper.m_246336_(sky.m_204166_(at).m_203565_(SkyWorldgenKeys.BIRKA),
                    who + ": the biome at " + at.m_123344_() + " is "
                            + sky.m_204166_(at).m_203543_().map(k -> k.m_135782_().toString()).orElse("?"));

            BirkaScars.Mark mark = BirkaScars.markAt(scars, x, z);
            double t = BirkaScars.reach(seed, great, x, z);
            // a lip raises only undug ground outside the bowl and off the cracks
            boolean inTheBowl = BirkaScars.dig(seed, cell, x, z) < 0;
            int raised = inTheBowl || mark.dig() > 0 || scars.byACrack(x, z)
                    ? 0 : BirkaScars.lip(seed, cell, x, z);

            if (ray >= 0) {
                // the crater's floor, and the untouched ground past its rim
                if (t < 0.4) {
                    floor.add(top);
                } else if (t > 1.5 && t < 1.9
                        && mark.dig() == 0 && raised == 0) {
                    round.add(top);
                }
                // the steepest step between neighbours along a ray
                if (ray == lastRay && before != Integer.MIN_VALUE
                        && Math.abs(top - before) > steepest) {
                    steepest = Math.abs(before - top);
                    BirkaScars.Mark other = BirkaScars.markAt(scars, beforeAt[0], beforeAt[1]);
                    steepestAt = "from " + beforeAt[0] + ", " + before + ", " + beforeAt[1]
                            + " (a strike or a crack dug " + other.dig() + ") to " + at.m_123344_()
                            + " (dug " + mark.dig() + ", raised " + raised + "), at "
                            + String.format("%.2f", t) + " of the great crater's radius, mask "
                            + String.format("%.2f", IslandCells.mask(seed, x, z, SkyOcean.FILTER));
                }
                before = top;
                beforeAt = columns.get(i);
                lastRay = ray;
            } else if (ray == -1) {
                double s = Math.hypot(x + 0.5 - strike.x(), z + 0.5 - strike.z()) / strike.radius();
                if (s < 0.3) {
                    strikeHeart.add(top);
                } else if (s > 1.8 && s < 2.4 && mark.dig() == 0 && raised == 0) {
                    strikeRound.add(top);
                }
            }

            // the cloud wanted on every column that is undug or burnt
            if (mark.dig() <= 0 || mark.burn() != 0) {
                // Plates show only below y 78 is excluded. This keeps the plate rule off crater
                // floors, and the thresholds are those of the plate test.
                boolean plated = raised == 0 && mark.dig() <= 1 && top >= 78
                        && plate.m_75380_(x, 0.0, z) >= 0.235;
                boolean charredPlate = plated && charred.m_75380_(x, 0.0, z) >= 0.25;

                // On the crater wall an ashen mark over a charred plate may legitimately be either
                // burnt cloud, so neither is demanded there.
                if (inTheBowl && mark.burn() == 1 && charredPlate) {
                    // on the great crater's wall a scorched plate may be
                    // either burnt cloud
                    helper.m_246336_(state.m_60713_(SkyBlocks.ASHEN_CLOUD.get())
                            || state.m_60713_(SkyBlocks.SCORCHED_CLOUD.get()),
                            who + ": the cloud at " + at.m_123344_()
                                    + ", on the great crater's wall, is " + state.m_60734_());
                    burns++;
                } else {
                    Block wanted;
                    if (mark.burn() == 2) {
                        wanted = SkyBlocks.SCORCHED_CLOUD.get();
                    } else if (mark.burn() == 1) {
                        wanted = charredPlate && !inTheBowl
                                ? SkyBlocks.SCORCHED_CLOUD.get()
                                : SkyBlocks.ASHEN_CLOUD.get();
                    } else if (raised > 0) {
                        wanted = SkyBlocks.ASHEN_CLOUD.get();
                    } else {
                        wanted = charredPlate
                                ? SkyBlocks.SCORCHED_CLOUD.get()
                                : plated ? SkyBlocks.ASHEN_CLOUD.get() : SkyBlocks.ISLAND_CLOUD.get();
                    }
                    helper.m_246336_(state.m_60713_(wanted),
                            who + ": the cloud at " + at.m_123344_()
                                    + " is " + state.m_60734_()
                                    + ", wanted " + wanted
                                    + " (the scars: dug " + mark.dig() + ", raised " + raised
                                    + ", burn " + mark.burn() + "; plate "
                                    + String.format("%.3f", plate.m_75380_(x, 0.0, z))
                                    + ", char " + String.format("%.3f", charred.m_75380_(x, 0.0, z))
                                    + "; " + String.format("%.2f", t) + " of the great crater's radius)");
                    burns += state.m_60713_(SkyBlocks.ISLAND_CLOUD.get()) ? 0 : 1;
                    plates += (mark == BirkaScars.Mark.NONE && plated) ? 1 : 0;
                }
            }
        }

        helper.m_246336_(floor.size() > 12 && round.size() > 20,
                who + ": " + floor.size() + " columns of its great crater's floor and "
                        + round.size() + " of the ground round it were read");

        int floorY = median(floor);
        int roundY = median(round);
        // 86.9 is the plateau height the crater depth is measured from. The floor's median must
        // lie within three of that minus the depth.
        double plateau = 86.9;
        helper.m_246336_(Math.abs(floorY - (plateau - great.depth())) <= 3.0,
                who + ": its great crater's floor lies at " + floorY
                        + ", wanted " + String.format("%.1f", plateau - great.depth())
                        + " - a plateau at " + plateau + " dug " + great.depth());
        helper.m_246336_(roundY - floorY >= great.depth() - 5.0,
                who + ": its great crater's floor lies at " + floorY + " and the ground round it at " + roundY
                        + ": no bowl, where one of " + great.depth() + " was wanted");
        helper.m_246336_(floorY > 72,
                who + ": its great crater's floor lies at " + floorY + ", wanted over the sea's swell (72)");

        // the largest strike's heart lies about its depth under the ground round it
        helper.m_246336_(!strikeHeart.isEmpty() && !strikeRound.isEmpty()
                        && median(strikeRound) - median(strikeHeart) >= (int) Math.round(strike.dig()) - 1,
                who + ": its largest strike (radius " + strike.radius() + ", dug " + strike.dig()
                        + ") lies at " + (strikeHeart.isEmpty() ? "?" : median(strikeHeart))
                        + " in ground at " + (strikeRound.isEmpty() ? "?" : median(strikeRound)));

        helper.m_246336_(steepest <= 3,
                who + ": a step of " + steepest + " blocks along a ray from its great crater, "
                        + steepestAt + ": a wall");

        // a flood fill from the crater's heart, stepping at most one block
        // up or down, must reach most columns of a ring round the crater
        int side = 2 * span + 1;
        int[] heights = new int[side * side];
        for (int dx = 0; dx < side; dx++) {
            for (int dz = 0; dz < side; dz++) {
                heights[dx * side + dz] = sky.m_6924_(
                        Heightmap.Types.WORLD_SURFACE, gx - span + dx, gz - span + dz) - 1;
            }
        }
        boolean[] walked = new boolean[side * side];
        ArrayDeque<Integer> open = new ArrayDeque<>();
        open.add(span * side + span);
        walked[span * side + span] = true;
        while (!open.isEmpty()) {
            int here = open.poll();
            int hx = here / side;
            int hz = here % side;
            for (int[] step : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int nx = hx + step[0];
                int nz = hz + step[1];
                if (nx < 0 || nz < 0 || nx >= side || nz >= side || walked[nx * side + nz]) {
                    continue;
                }
                // Only steps of at most one block are followed, so the fill reaches only what a
                // player can walk without jumping more than a block.
                if (Math.abs(heights[nx * side + nz] - heights[here]) <= 1) {
                    walked[nx * side + nz] = true;
                    open.add(nx * side + nz);
                }
            }
        }
        int outside = 0;
        int reached = 0;
        for (int dx = 0; dx < side; dx++) {
            for (int dz = 0; dz < side; dz++) {
                int x = gx - span + dx;
                int z = gz - span + dz;
                double t = BirkaScars.reach(seed, great, x, z);
                // Only the ring from 1.45 to 1.55 radii counts, on land with mask above 0.3 and
                // outside the ruins. At least eight tenths of more than 50 such columns must be
                // reached.
                if (t < 1.45 || t > 1.55                       // the ring past the rim
                        || IslandCells.mask(seed, x, z, SkyOcean.FILTER) <= 0.3
                        || built.contains(BlockPos.m_121882_(x, 0, z))) {
                    continue;
                }
                outside++;
                reached += walked[dx * side + dz] ? 1 : 0;
            }
        }
        helper.m_246336_(outside > 50 && reached * 10 >= outside * 8,
                who + ": from the heart of its great crater, a walker who climbs one block at a time"
                        + " reaches " + reached + " of the " + outside + " columns of ground round it"
                        + ": it is to be walked");

        // enough burnt columns were compared, some of them plates away from every scar
        helper.m_246336_(burns > 100 && plates > 0,
                who + ": only " + burns + " burnt columns were read, " + plates
                        + " of them a plate's away from every scar - nothing was compared");

        helper.m_177412_();
    }

    // --------------------------------------------------------------- the cloud

    /**
     * The burnt clouds bear nothing and are dug with a shovel; Birka's
     * biome carries ash, has its own fog and sky, spawns nothing, sets its
     * scars down in the first step, grows nothing, and is tagged as Birka
     * and Skypiea.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 100)
    public static void birkasBiomeIsAshAndItsBurntCloudBearsNothing(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // neither a sapling nor grass stands on the burnt clouds
        for (RegistryObject<Block> burnt : List.of(SkyBlocks.ASHEN_CLOUD, SkyBlocks.SCORCHED_CLOUD)) {
            // The test places each block on a local position and clears it after, so both clouds
            // are tested on the same spot.
            BlockPos ground = helper.m_177449_(new BlockPos(2, 2, 2));
            level.m_46597_(ground, burnt.get().m_49966_());

            helper.m_246336_(!Blocks.f_50746_.m_49966_().m_60710_(level, ground.m_7494_())
                            && !Blocks.f_50034_.m_49966_().m_60710_(level, ground.m_7494_()),
                    "a sapling or grass can stand on " + burnt.getId());
            helper.m_246336_(burnt.get().m_49966_().m_204336_(BlockTags.f_144283_),
                    burnt.getId() + " is not dug with a shovel, as cloud is");

            level.m_46597_(ground, Blocks.f_50016_.m_49966_());
        }

        // its air carries ash
        Registry<Biome> biomes = level.m_9598_().m_175515_(Registries.f_256952_);
        Biome birka = biomes.m_123013_(SkyWorldgenKeys.BIRKA);

        helper.m_246336_(birka.m_47562_().isPresent()
                        && birka.m_47562_().get().m_47419_().m_6012_() == ParticleTypes.f_123790_,
                "Birka's air carries "
                        + birka.m_47562_().map(p -> p.m_47419_().m_6012_().toString()).orElse("nothing") + ", wanted its veil of ash");

        // its fog and sky are not an Angel Island's
        helper.m_246336_(birka.m_47539_() != biomes.m_123013_(SkyWorldgenKeys.ANGEL_ISLAND).m_47539_()
                        && birka.m_47463_() != biomes.m_123013_(SkyWorldgenKeys.ANGEL_ISLAND).m_47463_(),
                "Birka has an Angel Island's fog or sky: it is to be known from afar");
        // and nothing spawns there, in any category
        for (MobCategory category : MobCategory.values()) {
            helper.m_246336_(birka.m_47518_().m_151798_(category).m_146337_(),
                    "Birka spawns " + birka.m_47518_().m_151798_(category).m_146338_()
                            + " as " + category.m_21607_() + ": nothing lives there yet");
        }

        // the scars are set down in the first step, and nothing grows
        var steps = birka.m_47536_().m_47818_();
        var scarsFeature = SkyWorldgen.BIRKA_SCARS.get();
        // The feature must sit in RAW_GENERATION, the first decoration step, so its digging
        // happens before structures and plants are placed on the ground.
        boolean first = steps.size() > GenerationStep.Decoration.RAW_GENERATION.ordinal()
                && steps.get(GenerationStep.Decoration.RAW_GENERATION.ordinal()).m_203614_()
                        .anyMatch(placed -> placed.m_203334_().f_191775_().m_203334_().f_65377_() == scarsFeature);
        helper.m_246336_(first,
                "Birka's scars are not set down in the first step, before every structure and every plant");
        helper.m_246336_(steps.get(GenerationStep.Decoration.VEGETAL_DECORATION.ordinal()).m_203632_() == 0,
                "something grows on Birka: " + steps.get(GenerationStep.Decoration.VEGETAL_DECORATION.ordinal()));

        // its tags
        Holder.Reference<Biome> holder = biomes.m_246971_(SkyWorldgenKeys.BIRKA);
        helper.m_246336_(holder.m_203656_(SkyBiomeTags.IS_BIRKA) && holder.m_203656_(SkyBiomeTags.IS_SKYPIEA),
                "Birka's biome is not in inosky:is_birka and inosky:is_skypiea");
        helper.m_246336_(!biomes.m_246971_(SkyWorldgenKeys.ANGEL_ISLAND).m_203656_(SkyBiomeTags.IS_BIRKA),
                "an Angel Island is in inosky:is_birka");

        helper.m_177412_();
    }

    // ---------------------------------------------------------------- the data

    /**
     * Up to three unscarred places on the island's inner half, at least 30
     * blocks apart, whose plate noise lies well inside a plate when
     * {@code ashen}, well outside one otherwise.
     */
    private static List<int[]> places(long seed, AkumaCells.Cell cell, NormalNoise plate, boolean ashen) {
        BirkaScars.Scars scars = BirkaScars.of(seed, cell);
        List<int[]> found = new ArrayList<>();
        // The scan steps six blocks over the inner half of the island and stops once three places
        // are found.
        for (int dx = -cell.radius() / 2; dx <= cell.radius() / 2 && found.size() < 3; dx += 6) {
            for (int dz = -cell.radius() / 2; dz <= cell.radius() / 2 && found.size() < 3; dz += 6) {
                int x = cell.centerX() + dx;
                int z = cell.centerZ() + dz;
                if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) < 0.6
                        || BirkaScars.markAt(scars, x, z) != BirkaScars.Mark.NONE) {
                    continue;
                }
                double value = plate.m_75380_(x, 0.0, z);
                // The thresholds sit 0.05 inside and about 0.08 outside the plate cut at 0.235, so
                // noise drift near the edge cannot flip a place's expected cloud.
                boolean fits = ashen
                        ? value >= 0.285
                        : value <= 0.15499999999999997;
                boolean apart = found.stream()
                        .allMatch(other -> Math.hypot(other[0] - x, other[1] - z) >= 30.0);
                if (fits && apart) {
                    found.add(new int[] {x, z});
                }
            }
        }
        return found;
    }

    private static int median(List<Integer> values) {
        List<Integer> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        // For an even count this takes the upper of the two middle values. An empty list throws,
        // so callers check sizes first.
        return sorted.get(sorted.size() / 2);
    }
}
