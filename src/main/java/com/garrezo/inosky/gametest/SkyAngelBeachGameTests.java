/*
 * Game tests that check the Angel beach in the Skypiea dimension: biomes sampled around island
 * cells, terrain heights, dial growth and weights, and the seafront and lookout structures. Most
 * tests walk island cells of IslandCells.grid() keyed on the world seed and collect faults into a
 * list or counters. They assert abstention thresholds before the fault list, so a sparse
 * neighbourhood fails with an abstaining message rather than passing on nothing. The structure
 * tests share nearestStart to find a start near the origin, count to tally blocks in a box, and
 * assertStandsOnGround to check foundations, while median and groundTop turn sampled columns into
 * heights.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.structures.BeachPiece;
import com.garrezo.inosky.structures.SeafrontPiece;
import com.garrezo.inosky.structures.VillagePlacement;
import com.garrezo.inosky.worldgen.AngelBeach;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The beach, from end to end: where it is, what stands on it, and what may grow there.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyAngelBeachGameTests {
    /**
     * Template named by every test in this class; the world-scale tests read the Skypiea level
     * instead, while theCapHoldsTheBeach and aBeachDialDropsItself work at positions relative to
     * it.
     */
    private static final String FLOOR = "empty";

    /**
     * Seventeen dial ids; entries without a colon are resolved by dial() under its default
     * namespace, and those with one are taken whole. dialsComeByTheirWeights requires each of them
     * to be drawn, and aBeachDialDropsItself checks each one's block and drops.
     */
    private static final String[] DIALS = {
        "breath_dial", "flash_dial", "milky_dial", "eisen_dial", "axe_dial", "flame_dial",
        "impact_dial", "reject_dial", "inosky:lamp_dial", "inosky:heat_dial", "inosky:tone_dial",
        "inosky:water_dial", "inosky:flavor_dial", "inosky:ball_dial", "inosky:jet_dial",
        "inosky:vision_dial", "inosky:conch"
    };

    /**
     * Holds only static tests and helpers, so it is never instantiated.
     */
    private SkyAngelBeachGameTests() {
    }

    /**
     * Every Angel Island, and every Birka island that is not ravaged, has beach exactly where its
     * mask is low and plateau further in; no other island has any beach.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void everyAngelIslandIsRingedWithBeach(GameTestHelper helper) {
        // All sampling below happens in the Skypiea dimension, not in the test's own level.
        ServerLevel level = skypiea(helper);
        long seed = worldSeed(level);
        // The biome source and climate sampler of the dimension's generator let biomes be asked
        // for without generating any chunk.
        BiomeSource source = level.m_7726_().m_8481_().m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();

        // angels counts islands that must carry beach and yards counts every other accepted
        // island; both feed the abstention checks at the end.
        int angels = 0;
        int yards = 0;

        List<String> wrong = new ArrayList<>();

        // A 31 by 31 square of cells, 961 in all, centred on cell 0, 0.
        for (int cx = -15; cx <= 15; cx++) {
            for (int cz = -15; cz <= 15; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);

                // Inactive cells, and cells whose centre the ocean filter rejects, hold no island
                // to check.
                if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())) {
                    continue;
                }

                IslandCells.IslandKind kind = IslandCells.kindOf(cell);

                // A Birka island is held to the beach rule only when it is not ravaged; a ravaged
                // one joins the islands that must show no beach at all.
                boolean angel = kind == IslandCells.IslandKind.ANGEL
                    || (kind == IslandCells.IslandKind.BIRKA && !IslandCells.ravaged(cell));

                if (angel) {
                    angels++;
                } else {
                    yards++;
                }

                int beach = 0;
                int plateau = 0;

                // Eight rays 45 degrees apart, each stepped 4 blocks outward to 64 blocks past the
                // cell radius, so every ray runs from the centre past the coast.
                for (int ray = 0; ray < 8; ray++) {
                    double angle = ray * Math.PI / 4.0;

                    for (int r = 0; r <= cell.radius() + 64; r += 4) {
                        // Clearing the low two bits snaps the sample to the 4-block grid that
                        // biomes are stored on, e.g. 13 becomes 12 and -5 becomes -8, so QuartPos
                        // yields the quart the sample lies in.
                        int x = (cell.centerX() + (int) (r * Math.cos(angle))) & ~3;
                        int z = (cell.centerZ() + (int) (r * Math.sin(angle))) & ~3;

                        double mask = IslandCells.mask(seed, x, z, SkyOcean.FILTER);

                        // Samples off the island, or on a neighbouring cell's island, say nothing
                        // about this one and are skipped.
                        if (mask <= 0.0 || !cell.equals(IslandCells.islandAt(seed, x, z, SkyOcean.FILTER))) {
                            continue;
                        }

                        // The biome is read at quart coordinates with the height fixed at y 90.
                        Holder<Biome> biome = source.m_203407_(QuartPos.m_175400_(x), QuartPos.m_175400_(90), QuartPos.m_175400_(z), sampler);

                        boolean isBeach = biome.m_203565_(SkyWorldgenKeys.ANGEL_BEACH);

                        if (!angel) {
                            // No beach may grow on any other island, not even on its low ring.
                            if (isBeach) {
                                wrong.add("the " + kind + " island in cell " + cx + ", " + cz
                                    + " has beach at " + x + ", " + z);
                            }

                            continue;
                        }

                        // The whole rule in one comparison: a sample must be beach exactly when
                        // its mask is below 0.2, so a mask of 0.15 without beach or 0.3 with beach
                        // is reported.
                        if (isBeach != (mask < 0.2)) {
                            wrong.add("Angel Island in cell " + cx + ", " + cz + " at " + x + ", " + z
                                + ": mask " + String.format("%.3f", mask) + " but biome " + biome.m_203543_().orElse(null));
                        }

                        // Plateau counts only samples in the Angel Island biome, so a sample in
                        // any third biome counts as neither.
                        if (isBeach) {
                            beach++;
                        } else if (biome.m_203565_(SkyWorldgenKeys.ANGEL_ISLAND)) {
                            plateau++;
                        }
                    }
                }

                // An Angel Island with no beach sample or no plateau sample fails even when every
                // single sample matched the mask rule.
                if (angel && (beach == 0 || plateau == 0)) {
                    wrong.add("Angel Island in cell " + cx + ", " + cz + " has " + beach
                        + " beach samples and " + plateau + " plateau samples - it wants both");
                }
            }
        }

        // These thresholds run before the fault check, so an area with fewer than five such
        // islands, or with no other island, fails as abstaining instead of passing on too little
        // evidence.
        helper.m_246336_(angels >= 5, "only " + angels + " Angel Islands within fifteen cells - abstaining, not passing");
        helper.m_246336_(yards >= 1, "no Upper Yard within fifteen cells, so the rule 'no beach on an Upper Yard' went unasked - abstaining, not passing");

        // Only the first five disagreements go into the message, while the count covers them all.
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " disagreements, the first ones: " + wrong.subList(0, Math.min(5, wrong.size())));

        helper.m_177412_();
    }

    /**
     * On the generated world, every beach column is topped with island cloud and stands under the
     * cloud band while the plateau stands over it, and dials may grow on the beach but never on
     * the plateau.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void theBeachIsLowCloudAndDialsGrowOnlyThere(GameTestHelper helper) {
        ServerLevel level = skypiea(helper);
        long seed = worldSeed(level);

        // Surface heights are kept per biome so that their medians can be compared with the cloud
        // band below.
        List<Integer> beachTops = new ArrayList<>();
        List<Integer> plateauTops = new ArrayList<>();
        int notCloud = 0;
        int grows = 0;
        List<String> plateauGrows = new ArrayList<>();
        int islands = 0;

        // Square rings of growing radius up to 11, stopped as soon as two Angel Islands have been
        // walked, so the islands nearest the origin are the ones used.
        for (int radius = 0; radius < 12 && islands < 2; radius++) {
            for (int cx = -radius; cx <= radius && islands < 2; cx++) {
                for (int cz = -radius; cz <= radius && islands < 2; cz++) {
                    // Only cells on the ring's border are new: radius 0 visits cell 0, 0 alone and
                    // radius 1 the eight cells round it.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != radius) {
                        continue;
                    }

                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);

                    // Only true Angel Islands are walked here; Birka islands are left out.
                    if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
                        || IslandCells.kindOf(cell) != IslandCells.IslandKind.ANGEL) {
                        continue;
                    }

                    islands++;

                    List<ChunkPos> chunks = new ArrayList<>();

                    // A first pass with the same sixteen rays and 3-block steps collects every
                    // chunk the second pass will read, so they all go to SkyTestChunks.generate
                    // together; the two passes must keep the same rays and steps or the second
                    // would read chunks never handed over.
                    for (int ray = 0; ray < 16; ray++) {
                        for (int r = 0; r <= cell.radius() + 48; r += 3) {
                            int x = cell.centerX() + (int) (r * Math.cos(ray * Math.PI / 8.0));
                            int z = cell.centerZ() + (int) (r * Math.sin(ray * Math.PI / 8.0));

                            if (cell.equals(IslandCells.islandAt(seed, x, z, SkyOcean.FILTER))) {
                                chunks.add(SkyTestChunks.of(x, z));
                            }
                        }
                    }

                    SkyTestChunks.generate(level, chunks);

                    for (int ray = 0; ray < 16; ray++) {
                        double angle = ray * Math.PI / 8.0;

                        for (int r = 0; r <= cell.radius() + 48; r += 3) {
                            int x = cell.centerX() + (int) (r * Math.cos(angle));
                            int z = cell.centerZ() + (int) (r * Math.sin(angle));

                            if (!cell.equals(IslandCells.islandAt(seed, x, z, SkyOcean.FILTER))) {
                                continue;
                            }

                            // The chunk holding the column is fetched before its blocks are read.
                            level.m_6325_(x >> 4, z >> 4);

                            // groundTop returns -1 for a column with no surface between y 200 and
                            // 40, and such columns are skipped.
                            int top = groundTop(level, x, z);
                            if (top < 0) {
                                continue;
                            }

                            BlockPos ground = new BlockPos(x, top, z);
                            // Here the biome comes from the generated level at the surface block,
                            // not from the biome source.
                            Holder<Biome> biome = level.m_204166_(ground);

                            if (biome.m_203565_(SkyWorldgenKeys.ANGEL_BEACH)) {
                                beachTops.add(top);

                                // Tested on the block groundTop settled on, so the kinds of block
                                // it skips above the surface cannot hide the cloud.
                                if (!level.m_8055_(ground).m_60713_(SkyBlocks.ISLAND_CLOUD.get())
                                    && level.m_215010_().m_220522_(ground).isEmpty()
                                    && !level.m_8055_(ground).m_60713_(Blocks.f_50132_)) {
                                    notCloud++;
                                }

                                // canGrowAt is asked for every beach column; a single yes among
                                // them satisfies the check below.
                                if (AngelBeach.canGrowAt(level, ground)) {
                                    grows++;
                                }

                                continue;
                            }

                            if (biome.m_203565_(SkyWorldgenKeys.ANGEL_ISLAND)) {
                                plateauTops.add(top);

                                // On the plateau a single yes is a fault, and its position is kept
                                // for the message.
                                if (AngelBeach.canGrowAt(level, ground)) {
                                    plateauGrows.add(x + ", " + top + ", " + z);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Fewer than 20 columns of either biome would leave the medians below without meaning, and
        // this check also keeps median from being handed an empty list.
        helper.m_246336_(islands >= 1 && beachTops.size() >= 20 && plateauTops.size() >= 20,
            "only " + beachTops.size() + " beach and " + plateauTops.size() + " plateau columns over "
                + islands + " Angel Islands - abstaining, not passing");

        // A beach column counts as cloud-topped unless it has neither island cloud, a structure
        // nor this fence block on top.
        helper.m_246336_(notCloud == 0, notCloud + " of " + beachTops.size()
            + " beach columns are not topped with island cloud - the surface rule does not know angel_beach");

        // Medians rather than means, so a few columns standing on a structure or in a dip do not
        // move the comparison.
        int beachMedian = median(beachTops);
        int plateauMedian = median(plateauTops);

        // The beach has to stand under the cloud band at y 78 and the plateau over it.
        helper.m_246336_(beachMedian < 78 && plateauMedian >= 78,
            "the beach's median column stands at y " + beachMedian + " and the plateau's at "
                + plateauMedian + " - wanted the beach under the cloud band (y 78) and the plateau over it:"
                + " the biome and the coast ramp have parted, AngelBeach.MASK no longer matches SkyTerrain");

        helper.m_246336_(grows > 0, "no beach column in " + beachTops.size()
            + " would grow a dial - canGrowAt refuses the real beach");

        helper.m_246336_(plateauGrows.isEmpty(), "a dial could grow on the plateau at " + plateauGrows);

        helper.m_177412_();
    }

    /**
     * {@code grow} is told how many dials may stand, and lays no more than that.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theCapHoldsTheBeach(GameTestHelper helper) {
        // This test works on the helper's own level and floor, not on Skypiea.
        ServerLevel level = helper.m_177100_();

        // A 5 by 5 floor of island cloud at relative y 1 gives 25 candidate columns.
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                helper.m_177245_(new BlockPos(x, 1, z), SkyBlocks.ISLAND_CLOUD.get());
            }
        }

        // A fixed seed keeps the draws the same from run to run.
        RandomSource random = RandomSource.m_216335_(78L);

        int laid = 0;

        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                BlockPos ground = helper.m_177449_(new BlockPos(x, 1, z));

                // grow is asked only where the block above is air, and a non-null result counts as
                // one dial laid; the cap of 2 goes with every call, and the total over all 25
                // calls must come to exactly 2.
                if (level.m_8055_(ground.m_7494_()).m_60795_() && AngelBeach.grow(level, ground, random, 2) != null) {
                    laid++;
                }
            }
        }

        helper.m_246336_(laid == 2, laid + " dials laid on a 5x5 beach with a cap of 2");

        // The count is then checked against the world at relative y 2, directly over each cloud
        // block, so a dial reported as laid but missing from that layer fails the check.
        int found = 0;

        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                BlockState above = level.m_8055_(helper.m_177449_(new BlockPos(x, 2, z)));

                if (AngelBeach.isDial(above)) {
                    found++;
                }
            }
        }

        helper.m_246336_(found == 2, found + " dials on the floor, where grow said it laid 2");

        helper.m_177412_();
    }

    /**
     * The dials are drawn by their weights, and every kind of dial turns up.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void dialsComeByTheirWeights(GameTestHelper helper) {
        // A fixed seed makes the 20,000 draws reproducible, so the bounds below hold or fail the
        // same way on each run.
        RandomSource random = RandomSource.m_216335_(1978L);

        Map<Block, Integer> counts = new HashMap<>();
        int draws = 20_000;

        for (int i = 0; i < draws; i++) {
            Block dial = AngelBeach.pickDial(random);

            // Each draw must be a non-null block that isDial accepts; a failing draw stops the
            // test at once.
            helper.m_246336_(dial != null && AngelBeach.isDial(dial.m_49966_()),
                "pickDial drew " + dial + ", which is not a dial");

            counts.merge(dial, 1, Integer::sum);
        }

        int breath = counts.getOrDefault(dial("breath_dial"), 0);
        int flame = counts.getOrDefault(dial("flame_dial"), 0);
        int reject = counts.getOrDefault(dial("reject_dial"), 0);
        int lamp = counts.getOrDefault(dial("inosky:lamp_dial"), 0);
        int jet = counts.getOrDefault(dial("inosky:jet_dial"), 0);
        int conch = counts.getOrDefault(dial("inosky:conch"), 0);

        // ~3060 of 20,000 is a share of 15.3%; one standard deviation of that count is about 51,
        // so the window of 230 either side is over four deviations wide.
        helper.m_246336_(breath > 2830 && breath < 3290, breath + " breath dials in " + draws + ", wanted ~3060");
        helper.m_246336_(conch > 2830 && conch < 3290, conch + " conches in " + draws + ", wanted ~3060");

        // ~734 of 20,000 is about 3.7%, with a window from 611 to 859.
        helper.m_246336_(lamp > 610 && lamp < 860, lamp + " lamp dials in " + draws + ", wanted ~734");

        helper.m_246336_(flame > 270 && flame < 470, flame + " flame dials in " + draws + ", wanted ~367");

        helper.m_246336_(jet > 90 && jet < 210, jet + " jet dials in " + draws + ", wanted ~147");

        // The rarest dial checked: ~61 of 20,000, about 0.3%, accepted from 26 to 104.
        helper.m_246336_(reject > 25 && reject < 105, reject + " reject dials in " + draws + ", wanted ~61");

        // Each of the seventeen names must be drawn at least once, so the map ends with one key
        // per entry of DIALS.
        helper.m_246336_(counts.size() == DIALS.length,
            "only " + counts.size() + " kinds of dial drawn in " + draws + ": " + counts.keySet());

        helper.m_177412_();
    }

    /**
     * Every dial is a block, is recognised as a dial and drops itself when broken; stone is no dial.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aBeachDialDropsItself(GameTestHelper helper) {
        // Drops are computed against the helper's level at a position over the test floor.
        ServerLevel level = helper.m_177100_();
        BlockPos pos = helper.m_177449_(new BlockPos(1, 2, 1));

        for (String name : DIALS) {
            Block dial = dial(name);

            // A missing name resolves to air in this lookup, which is how a missing dial is
            // caught.
            helper.m_246336_(dial != Blocks.f_50016_, name + " is not a block");
            helper.m_246336_(AngelBeach.isDial(dial.m_49966_()), name + " is not recognised as a dial");

            // Drops are asked of the default state with no block entity and no breaker, through
            // the block's loot table.
            List<ItemStack> drops = Block.m_49869_(dial.m_49966_(), level, pos, null);

            // Any drop whose item is the dial's own item passes, so other drops beside it are
            // allowed.
            helper.m_246336_(drops.stream().anyMatch(stack -> stack.m_150930_(dial.m_5456_())),
                "breaking a " + name + " drops " + drops + " rather than the dial");
        }

        // The negative case: isDial must reject stone's default state.
        helper.m_277053_(AngelBeach.isDial(Blocks.f_50069_.m_49966_()), "stone counts as a dial");

        helper.m_177412_();
    }

    /**
     * Only village islands have a seafront or lookouts. A seafront stands on its own island's
     * beach over the cloud sea, lookouts keep their distance from it and from each other, and the
     * placement finds each of them again from its own chunk.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void seafrontsAndLookoutsStandWhereTheRulesSay(GameTestHelper helper) {
        // Only the seed is needed, since seafronts and lookouts are computed from cells and
        // nothing is generated.
        long seed = worldSeed(skypiea(helper));

        int villages = 0;
        int seafronts = 0;
        int lookouts = 0;

        List<String> wrong = new ArrayList<>();

        for (int cx = -15; cx <= 15; cx++) {
            for (int cz = -15; cz <= 15; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);

                String where = "cell " + cx + ", " + cz;

                // Both landmarks are asked for on every cell, village or not, so the first rule
                // can catch a landmark on an island without a village.
                AngelBeachLandmarks.Spot front = AngelBeachLandmarks.seafront(seed, cell);
                List<AngelBeachLandmarks.Spot> posts = AngelBeachLandmarks.lookouts(seed, cell);

                if (!VillagePlacement.hasVillage(cell)) {
                    if (front != null || !posts.isEmpty()) {
                        wrong.add(where + " has no village and yet a seafront or a lookout");
                    }

                    continue;
                }

                villages++;

                // A village island may lack a seafront; it still counts towards villages and so
                // towards the eight-in-ten ratio below.
                if (front == null) {
                    continue;
                }

                seafronts++;

                double mask = IslandCells.mask(seed, front.x(), front.z(), SkyOcean.FILTER);

                // The seafront must lie on its own island where the mask is strictly between 0 and
                // 0.05, the low edge of the beach band.
                if (!cell.equals(IslandCells.islandAt(seed, front.x(), front.z(), SkyOcean.FILTER)) || mask >= 0.05 || mask <= 0.0) {
                    wrong.add(where + ": seafront off its beach, mask " + String.format("%.3f", mask));
                }

                // The seafront and its lookouts stand over the cloud sea, never over the void.
                if (SkyOcean.coverage(front.x(), front.z()) < 0.99) {
                    wrong.add(where + ": seafront where there is no cloud sea - over the void");
                }

                // Each lookout is held to the same 0.99 coverage of cloud sea.
                for (AngelBeachLandmarks.Spot post : posts) {
                    if (SkyOcean.coverage(post.x(), post.z()) < 0.99) {
                        wrong.add(where + ": lookout at " + post.x() + ", " + post.z() + " over the void");
                    }
                }

                // The placement must find the seafront again from the chunk it stands in.
                if (!cell.equals(AngelBeachLandmarks.cellWhoseSeafrontIsIn(seed, front.x() >> 4, front.z() >> 4))) {
                    wrong.add(where + ": the placement does not find the seafront in its own chunk");
                }

                // More than three lookouts on one island is a fault.
                if (posts.size() > 3) {
                    wrong.add(where + ": " + posts.size() + " lookouts");
                }

                // An island without lookouts must have no beach 64 blocks or more from its seafront.
                if (posts.isEmpty()) {
                    // 72 directions 5 degrees apart (pi/36) sweep the full circle from the
                    // seafront's own angle; the first beach point found 64 or more blocks away is
                    // reported and ends the sweep.
                    for (int k = 0; k < 72; k++) {
                        AngelBeachLandmarks.Spot room = AngelBeachLandmarks.beachAlong(seed, cell, front.angle() + k * Math.PI / 36.0);

                        if (room != null && distance(room, front) >= 64.0) {
                            wrong.add(where + ": no lookout, yet a beach at " + room.x() + ", " + room.z()
                                + " stands " + (int) distance(room, front) + " blocks from the seafront");
                            break;
                        }
                    }

                    continue;
                }

                // lookouts counts islands with at least one lookout, not the lookouts themselves.
                lookouts++;

                // Each pair is checked once with j running past i; every lookout needs 64 blocks
                // from the seafront and from each other lookout.
                for (int i = 0; i < posts.size(); i++) {
                    AngelBeachLandmarks.Spot post = posts.get(i);

                    if (distance(post, front) < 64.0) {
                        wrong.add(where + ": a lookout " + (int) distance(post, front) + " blocks from the seafront");
                    }

                    for (int j = i + 1; j < posts.size(); j++) {
                        if (distance(post, posts.get(j)) < 64.0) {
                            wrong.add(where + ": two lookouts " + (int) distance(post, posts.get(j)) + " blocks apart");
                        }
                    }

                    // The placement must find each lookout again from the chunk it stands in.
                    if (!post.equals(AngelBeachLandmarks.lookoutIn(seed, post.x() >> 4, post.z() >> 4))) {
                        wrong.add(where + ": the placement does not find lookout " + i + " in its own chunk");
                    }
                }
            }
        }

        // Abstains below five villages; the ratio check after it stays in integers, so 9 villages
        // need 8 seafronts, as 7 times 10 is 70 and falls short of 72.
        helper.m_246336_(villages >= 5, "only " + villages + " village islands within fifteen cells - abstaining");
        // At least eight in ten village islands need a seafront.
        helper.m_246336_(seafronts * 10 >= villages * 8,
            "only " + seafronts + " seafronts for " + villages + " village islands - the beach walk fails on too many");

        helper.m_246336_(lookouts > 0, "not one of " + seafronts + " seafront islands has a lookout");

        helper.m_246336_(wrong.isEmpty(), wrong.size() + " faults, the first ones: " + wrong.subList(0, Math.min(5, wrong.size())));

        helper.m_177412_();
    }

    /**
     * Horizontal distance in blocks between two spots, ignoring height; the 64-block spacing rules
     * are measured with it.
     */
    private static double distance(AngelBeachLandmarks.Spot a, AngelBeachLandmarks.Spot b) {
        return Math.hypot(a.x() - b.x(), a.z() - b.z());
    }

    /**
     * The nearest seafront holding the dial workshop is built: its awning, chest, promenade and
     * pier are there, nothing stands on a bottom slab, and every building stands on the ground.
     * The test abstains rather than passes when no such seafront is found.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void aSeafrontIsBuiltOnItsBeach(GameTestHelper helper) {
        ServerLevel level = skypiea(helper);

        // The first valid seafront start, ring by ring outward, that holds a building whose name
        // ends in atelier_de_dials; seafronts without the workshop are passed over.
        StructureStart start = nearestStart(level, SkyStructureData.SEAFRONT,
            (seed, cell) -> {
                AngelBeachLandmarks.Spot spot = AngelBeachLandmarks.seafront(seed, cell);
                return spot == null ? List.of() : List.of(spot);
            },
            found -> found.m_73602_().stream().anyMatch(piece -> piece instanceof BeachPiece building
                && building.name().endsWith("atelier_de_dials")));

        // The assertion throws when no start is found, so start is not dereferenced as null below.
        helper.m_246336_(start != null, "no seafront generated within twelve cells - abstaining, not passing");

        BoundingBox box = start.m_73601_();
        // All counts below come from the start's whole bounding box, which takes in every one of
        // its pieces.
        Map<Block, Integer> counts = count(level, box);

        // At least five lilac awning blocks mark the workshop.
        helper.m_246336_(counts.getOrDefault(SkyVillageBlocks.COLOURED_AWNINGS.get(SkyVillageBlocks.Paint.LILAC).get(), 0) >= 5,
            "no workshop awning in the seafront at " + box.m_162394_() + ": " + counts);

        helper.m_246336_(counts.getOrDefault(Blocks.f_50087_, 0) >= 1,
            "no workshop chest in the seafront");

        helper.m_246336_(counts.getOrDefault(SkyVillageBlocks.CUT_CLOUD.get(), 0) >= 30,
            "only " + counts.getOrDefault(SkyVillageBlocks.CUT_CLOUD.get(), 0) + " blocks of cut cloud: the promenade is not laid");

        // pier stays 0 when the start has no seafront piece, and the plank check is then skipped;
        // with several such pieces the last one's row count is used.
        int pier = 0;

        for (StructurePiece piece : start.m_73602_()) {
            if (piece instanceof SeafrontPiece front) {
                pier = front.pierRows();
            }
        }

        // E.g. a pier of 5 rows needs at least (5 - 1) * 3 = 12 oak planks in the box.
        if (pier > 0) {
            // Every pier row but one must account for at least three oak planks.
            helper.m_246336_(counts.getOrDefault(Blocks.f_50705_, 0) >= (pier - 1) * 3,
                "the start has a pier of " + pier + " rows and the world only "
                    + counts.getOrDefault(Blocks.f_50705_, 0) + " oak planks");
        }

        // Nothing may stand on top of a bottom slab.
        List<String> floating = new ArrayList<>();
        // Every position in the box, bounds included, is scanned.
        BoundingBox all = start.m_73601_();

        for (BlockPos pos : BlockPos.m_121976_(all.m_162395_(), all.m_162396_(), all.m_162398_(), all.m_162399_(), all.m_162400_(), all.m_162401_())) {
            BlockState here = level.m_8055_(pos);

            // Only bottom slabs matter; top and double slabs and all other blocks are passed over.
            if (!(here.m_60734_() instanceof SlabBlock)
                || here.m_61143_(SlabBlock.f_56353_) != SlabType.BOTTOM) {
                continue;
            }

            // Any non-air block over a bottom slab is recorded with its position.
            if (!level.m_8055_(pos.m_7494_()).m_60795_()) {
                floating.add(level.m_8055_(pos.m_7494_()).m_60734_() + " on " + here.m_60734_() + " at " + pos.m_123344_());
            }
        }

        helper.m_246336_(floating.isEmpty(), floating.size() + " blocks stand on a bottom slab: " + floating.subList(0, Math.min(3, floating.size())));

        // Each building piece must also pass the foundation checks in assertStandsOnGround.
        for (StructurePiece piece : start.m_73602_()) {
            if (piece instanceof BeachPiece building) {
                assertStandsOnGround(helper, level, building);
            }
        }

        helper.m_177412_();
    }

    /**
     * Every building in every seafront within fifteen cells has ground in at least nine in ten of
     * the columns round it, near the height of its pad.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 6000)
    public static void everySeafrontBuildingHasItsBeach(GameTestHelper helper) {
        ServerLevel level = skypiea(helper);
        long seed = worldSeed(level);

        // The seafront structure is looked up in the registry once and reused for each cell.
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_)
            .m_6246_(SkyStructureData.SEAFRONT);

        List<String> wrong = new ArrayList<>();
        int buildings = 0;

        for (int cx = -15; cx <= 15; cx++) {
            for (int cz = -15; cz <= 15; cz++) {
                // Every cell in the 31 by 31 square is asked for a seafront from the seed alone.
                AngelBeachLandmarks.Spot spot = AngelBeachLandmarks.seafront(seed, IslandCells.grid().cell(seed, cx, cz));

                if (spot == null) {
                    continue;
                }

                // The start is read from the chunk that holds the spot, fetched at the chunk
                // status passed here; an absent or invalid start is skipped, not counted as a
                // fault.
                StructureStart start = level.m_215010_().m_220512_(
                    SectionPos.m_123173_(spot.x() >> 4, 0, spot.z() >> 4), structure,
                    level.m_46819_(spot.x() >> 4, spot.z() >> 4, ChunkStatus.f_62315_));

                if (start == null || !start.m_73603_()) {
                    continue;
                }

                BoundingBox all = start.m_73601_();

                // Chunks covering the box plus a 2-block margin are loaded so that the ring one
                // block outside it can be read; e.g. a minimum x of -34 gives (-36) >> 4 = chunk
                // -3.
                for (int x = (all.m_162395_() - 2) >> 4; x <= (all.m_162399_() + 2) >> 4; x++) {
                    for (int z = (all.m_162398_() - 2) >> 4; z <= (all.m_162401_() + 2) >> 4; z++) {
                        level.m_6325_(x, z);
                    }
                }

                for (StructurePiece piece : start.m_73602_()) {
                    if (!(piece instanceof BeachPiece building)) {
                        continue;
                    }

                    buildings++;

                    BoundingBox box = building.m_73547_();
                    // The pad is taken as five blocks over the piece's lowest y, the same rule
                    // assertStandsOnGround uses.
                    int pad = box.m_162396_() + 5;

                    int ring = 0;
                    int ground = 0;

                    // The columns one block outside the box form its ring; for a 9 by 7 box that
                    // is 11 * 9 - 63 = 36 columns.
                    for (int x = box.m_162395_() - 1; x <= box.m_162399_() + 1; x++) {
                        for (int z = box.m_162398_() - 1; z <= box.m_162401_() + 1; z++) {
                            if (x >= box.m_162395_() && x <= box.m_162399_() && z >= box.m_162398_() && z <= box.m_162401_()) {
                                continue;
                            }

                            ring++;

                            // Look for ground near the pad's height in this column of the ring.
                            for (int y = pad + 12; y >= pad - 3; y--) {
                                BlockState here = level.m_8055_(new BlockPos(x, y, z));

                                // Air, sea cloud, the two block tags and the fence are not ground,
                                // so a column made only of these has none.
                                if (!here.m_60795_() && !here.m_60713_(SkyBlocks.SEA_CLOUD.get())
                                    && !here.m_204336_(BlockTags.f_13035_) && !here.m_204336_(BlockTags.f_13106_)
                                    && !here.m_60713_(Blocks.f_50132_)) {
                                    ground++;
                                    break;
                                }
                            }
                        }
                    }

                    // Integer form of nine in ten: 36 ring columns need 33 with ground, since 32 *
                    // 10 = 320 falls below 324.
                    if (ground * 10 < ring * 9) {
                        wrong.add(building.name() + " at " + box.m_162394_().m_123344_()
                            + " (island of cell " + cx + ", " + cz + "): " + ground + " of the " + ring + " columns round it have ground");
                    }
                }
            }
        }

        helper.m_246336_(buildings >= 3, "only " + buildings + " seafront buildings within fifteen cells - abstaining");

        helper.m_246336_(wrong.isEmpty(), wrong.size() + " of " + buildings + " seafront buildings stand in the sea: " + wrong.subList(0, Math.min(4, wrong.size())));

        helper.m_177412_();
    }

    /**
     * The nearest lookout is built with its ladder, its rail and exactly one guard's spawner, and
     * stands on the ground.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void aLookoutIsBuiltWithItsGuard(GameTestHelper helper) {
        ServerLevel level = skypiea(helper);

        // Every lookout spot of each cell is tried, and any valid start is taken.
        StructureStart start = nearestStart(level, SkyStructureData.LOOKOUT,
            AngelBeachLandmarks::lookouts, found -> true);

        helper.m_246336_(start != null, "no lookout generated within twelve cells - abstaining, not passing");

        // The counts cover the start's whole box.
        Map<Block, Integer> counts = count(level, start.m_73601_());

        // The rotation is printed with the failure to tell which turn lost its ladder.
        String turned = start.m_73602_().isEmpty() ? "?" : String.valueOf(start.m_73602_().get(0).m_6830_());

        helper.m_246336_(counts.getOrDefault(Blocks.f_50155_, 0) >= 5,
            "the lookout at " + start.m_73601_().m_162394_().m_123344_() + " (rotation " + turned + ") has no ladder: " + counts);

        helper.m_246336_(counts.getOrDefault(Blocks.f_50132_, 0) >= 8,
            "the lookout has no rail: " + counts);

        // The guard's spawner comes from another mod's block registry; exactly one must stand in
        // the box, not zero and not two.
        Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));

        helper.m_246336_(counts.getOrDefault(spawner, 0) == 1,
            "the lookout should have one guard's spawner: " + counts.getOrDefault(spawner, 0));

        // Each building piece of the lookout goes through the same foundation checks as the
        // seafront's.
        for (StructurePiece piece : start.m_73602_()) {
            if (piece instanceof BeachPiece building) {
                assertStandsOnGround(helper, level, building);
            }
        }

        helper.m_177412_();
    }

    /**
     * The lookout's template keeps its ladder when it is placed one chunk at a time, in every
     * rotation and at every offset within a chunk.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 1200)
    public static void theLookoutKeepsItsLadderPlacedChunkByChunk(GameTestHelper helper) {
        ServerLevel level = skypiea(helper);

        // The template is fetched by id from the level's structure template manager.
        StructureTemplate template = level.m_215082_()
            .m_230359_(new ResourceLocation("inosky", "beach/poste_de_guet"));

        // The pivot is the template's horizontal centre, so each rotation turns it about its
        // middle.
        BlockPos pivot = new BlockPos(template.m_163801_().m_123341_() / 2, 0, template.m_163801_().m_123343_() / 2);

        // Sixty-four placements: every rotation at sixteen offsets, each placement 64 blocks from the last.
        List<String> lost = new ArrayList<>();
        List<ChunkPos> chunks = new ArrayList<>();

        int planned = 0;

        // First pass: only the boxes of all 64 placements are computed, and their chunks
        // collected.
        for (Rotation rotation : Rotation.values()) {
            for (int shift = 0; shift < 16; shift++) {
                // Placement n sits at x = 400,000 + 64n + shift and z = 400,000 + shift; e.g. the
                // second rotation at shift 1 is placement 17, at 401,089, 280, 400,001, and shifts
                // 0 to 15 walk every offset within a chunk.
                BlockPos at = new BlockPos(400_000 + 64 * planned + shift, 280, 400_000 + shift);
                planned++;

                BoundingBox box = template.m_74633_(BeachPiece.settings(rotation, pivot), at);

                chunks.addAll(SkyTestChunks.box(box.m_162395_(), box.m_162398_(), box.m_162399_(), box.m_162401_()));
            }
        }

        SkyTestChunks.generate(level, chunks);

        // Second pass: placed must run through the same sequence as planned, or the positions
        // would fall in chunks never collected above.
        int placed = 0;

        for (Rotation rotation : Rotation.values()) {
            for (int shift = 0; shift < 16; shift++) {
                BlockPos at = new BlockPos(400_000 + 64 * placed + shift, 280, 400_000 + shift);
                placed++;

                BoundingBox box = template.m_74633_(BeachPiece.settings(rotation, pivot), at);

                // Every chunk the box touches is visited, from the highest chunk coordinates down,
                // and the template is placed once per chunk, clipped to that chunk.
                for (int cx = box.m_162399_() >> 4; cx >= box.m_162395_() >> 4; cx--) {
                    for (int cz = box.m_162401_() >> 4; cz >= box.m_162398_() >> 4; cz--) {
                        level.m_6325_(cx, cz);

                        // The clip box spans the chunk's 16 by 16 columns over the level's whole
                        // build height.
                        BoundingBox chunk = new BoundingBox(cx << 4, level.m_141937_(), cz << 4,
                            (cx << 4) + 15, level.m_151558_() - 1, (cz << 4) + 15);

                        // The same settings, pivot and fixed random go into every call with block
                        // flag 2, so only the clipping box changes from chunk to chunk.
                        template.m_230328_(level, at, at, BeachPiece.settings(rotation, pivot).m_74381_(chunk), RandomSource.m_216335_(1L), 2);
                    }
                }

                // A placement that ends with fewer than five ladder blocks in its box has lost its
                // ladder across chunk borders.
                int ladders = count(level, box).getOrDefault(Blocks.f_50155_, 0);

                if (ladders < 5) {
                    lost.add(rotation + " +" + shift + ": " + ladders);
                }

                // The box is cleared to air afterwards so that it leaves no ladder blocks behind.
                for (BlockPos pos : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_(), box.m_162400_(), box.m_162401_())) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }

        helper.m_246336_(lost.isEmpty(), lost.size() + " placements of 64 lost their ladder (rotation +offset: ladders left): "
            + lost.subList(0, Math.min(6, lost.size())));

        helper.m_177412_();
    }

    /**
     * Walks cells in square rings of radius 0 to 11 out from cell 0, 0, asks spots for each cell's
     * candidate positions, and returns the first valid start that wanted accepts, or null after
     * the twelfth ring.
     */
    private static StructureStart nearestStart(ServerLevel level, ResourceKey<Structure> key,
                                               BiFunction<Long, AkumaCells.Cell, List<AngelBeachLandmarks.Spot>> spots,
                                               Predicate<StructureStart> wanted) {
        long seed = worldSeed(level);
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_).m_6246_(key);

        for (int radius = 0; radius < 12; radius++) {
            for (int cx = -radius; cx <= radius; cx++) {
                for (int cz = -radius; cz <= radius; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != radius) {
                        continue;
                    }

                    for (AngelBeachLandmarks.Spot spot : spots.apply(seed, IslandCells.grid().cell(seed, cx, cz))) {
                        // A 7 by 7 block of chunks round the spot's chunk is fetched before the
                        // lookup, so pieces reaching up to three chunks out have their blocks in
                        // the level when the start is counted.
                        for (int dx = -3; dx <= 3; dx++) {
                            for (int dz = -3; dz <= 3; dz++) {
                                level.m_6325_((spot.x() >> 4) + dx, (spot.z() >> 4) + dz);
                            }
                        }

                        // The start is looked up in the chunk that holds the spot.
                        StructureStart start = level.m_215010_().m_220512_(
                            SectionPos.m_123173_(spot.x() >> 4, 0, spot.z() >> 4), structure,
                            level.m_6325_(spot.x() >> 4, spot.z() >> 4));

                        // Null, invalid and unwanted starts fall through to the next spot.
                        if (start != null && start.m_73603_() && wanted.test(start)) {
                            return start;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tallies every block in the box, bounds and air included, keyed by block rather than by
     * state.
     */
    private static Map<Block, Integer> count(ServerLevel level, BoundingBox box) {
        Map<Block, Integer> counts = new HashMap<>();

        for (BlockPos pos : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            counts.merge(level.m_8055_(pos).m_60734_(), 1, Integer::sum);
        }

        return counts;
    }

    /**
     * A building has something under at least nine in ten of its foundation columns, and the
     * ground round it lies within three blocks of its pad.
     */
    private static void assertStandsOnGround(GameTestHelper helper, ServerLevel level, BeachPiece building) {
        BoundingBox box = building.m_73547_();

        int columns = 0;
        int hanging = 0;

        // Each column under the footprint is tested one block below the box's lowest y.
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                columns++;

                if (level.m_8055_(new BlockPos(x, box.m_162396_() - 1, z)).m_60795_()) {
                    hanging++;
                }
            }
        }

        // Integer form of at most one in ten: a 7 by 7 footprint of 49 columns may have 4 hanging,
        // as 40 <= 49, but not 5.
        helper.m_246336_(hanging * 10 <= columns, building.name() + " at " + box.m_162394_()
            + " hangs: " + hanging + " of its " + columns + " columns have air under their foundations");

        // Pad height and ground rule match everySeafrontBuildingHasItsBeach, but this search
        // reaches 30 blocks down and keeps each ground height for a median.
        int pad = box.m_162396_() + 5;
        List<Integer> around = new ArrayList<>();

        for (int x = box.m_162395_() - 1; x <= box.m_162399_() + 1; x++) {
            for (int z = box.m_162398_() - 1; z <= box.m_162401_() + 1; z++) {
                if (x >= box.m_162395_() && x <= box.m_162399_() && z >= box.m_162398_() && z <= box.m_162401_()) {
                    continue;
                }

                for (int y = pad + 12; y >= pad - 30; y--) {
                    BlockState here = level.m_8055_(new BlockPos(x, y, z));

                    if (!here.m_60795_() && !here.m_60713_(SkyBlocks.SEA_CLOUD.get())
                        && !here.m_204336_(BlockTags.f_13035_) && !here.m_204336_(BlockTags.f_13106_)
                        && !here.m_60713_(Blocks.f_50132_)) {
                        around.add(y);

                        break;
                    }
                }
            }
        }

        // With no ground found, the sentinel Integer.MIN_VALUE is used; for a pad of 80, MIN_VALUE
        // - 80 wraps to 2,147,483,568, so the check below still fails.
        int ground = around.isEmpty() ? Integer.MIN_VALUE : median(around);

        // The ring's median ground must lie within 3 blocks of the pad, e.g. a pad at 75 accepts
        // ground from 72 to 78.
        helper.m_246336_(Math.abs(ground - pad) <= 3, building.name() + " at " + box.m_162394_()
            + " has its ground layer at y " + pad + " and the beach round it at y " + ground
            + " (median of " + around.size() + " columns)");
    }

    /**
     * Sorts a copy and takes index size / 2, the upper middle for even sizes: [70, 72, 80, 81]
     * gives 80. An empty list throws, so callers ensure it has entries first.
     */
    private static int median(List<Integer> values) {
        List<Integer> sorted = new ArrayList<>(values);

        Collections.sort(sorted);

        return sorted.get(sorted.size() / 2);
    }

    /**
     * Scans down from y 200 to 40 and returns the first y whose block is none of the skipped
     * kinds, or -1 when every block in that range is skipped.
     */
    private static int groundTop(ServerLevel level, int x, int z) {
        for (int y = 200; y >= 40; y--) {
            BlockState state = level.m_8055_(new BlockPos(x, y, z));

            if (state.m_60795_() || state.m_60713_(SkyBlocks.SEA_CLOUD.get()) || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13089_)
                || state.m_60713_(Blocks.f_50132_) || state.m_204336_(BlockTags.f_215838_)) {
                continue;
            }

            return y;
        }

        return -1;
    }

    /**
     * A name with a colon is parsed as a full id; any other goes into the mineminenomi namespace.
     */
    private static Block dial(String name) {
        return ForgeRegistries.BLOCKS.getValue(name.contains(":") ? new ResourceLocation(name) : new ResourceLocation("mineminenomi", name));
    }

    /**
     * The Skypiea level is fetched from the server through the helper's level.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * The seed that every cell and mask lookup in these tests is keyed on.
     */
    private static long worldSeed(ServerLevel level) {
        return level.m_7654_().m_129783_().m_7328_();
    }
}
