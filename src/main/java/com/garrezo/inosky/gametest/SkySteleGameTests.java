/*
 * Game tests for the Ordeals' steles of Skypiea, built around a seeded cell grid centred on the
 * world origin. The first test walks every cell within CELLS of the origin and asks
 * UpperYardLandmarks where the steles go, so that it can check the placement rules and the share
 * of Upper Yards that get both steles. The second test takes one stele of each Ordeal from the
 * nearest complete Yards, generates the chunks around it, and inspects the built StelePiece block
 * by block. Both tests read the world seed from the server and use the same Skypiea level, which
 * must already exist.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.structures.StelePiece;
import com.garrezo.inosky.worldgen.ClearOfGiantJackFilter;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.garrezo.inosky.worldgen.UpperYardMassifs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.blocks.blockentity.PoneglyphBlockEntity;
import xyz.pixelatedw.mineminenomi.init.ModBlocks;

/**
 * Les steles des Ordalies : deux dans l'intérieur d'un Upper Yard.
 *
 * <p>Un Yard qui n'a pas ses deux stèles ne doit plus avoir de place pour une autre.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkySteleGameTests {

    /**
     * Name of the test template both tests run on; they build nothing in it and work in the
     * Skypiea level instead.
     */
    private static final String FLOOR = "empty";

    /** Rayon, en cellules, du carré parcouru autour de l'origine. */
    private static final int CELLS = 24;

    private SkySteleGameTests() {}

    /**
     * Looks up the Skypiea dimension through the test's server, so the tests act on that level and
     * not on the one holding the test structure.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * Steles are placed from the overworld seed read here, so the tests compute the same positions
     * as world generation does.
     */
    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }

    /**
     * Maps an Ordeal index from 0 to 3 onto its challenge, in the order SATORI, SHURA, GEDATSU,
     * OHM; an index outside that range throws from List.get.
     */
    private static ChallengeCore<?> ordeal(int number) {
        return List.of(SkyChallenges.SATORI.get(), SkyChallenges.SHURA.get(), SkyChallenges.GEDATSU.get(), SkyChallenges.OHM.get()).get(number);
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void anUpperYardHasTwoOfTheOrdealsSteles(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);

        // The rest of the test relies on four Ordeals, with two of them given to each island;
        // islandsOf below is sized from this same array.
        helper.m_246336_(UpperYardLandmarks.STELES.length == 4,
                "the tests know four Ordeals' steles, two an island: the landmarks " + UpperYardLandmarks.STELES.length + ", 2");

        int upperYards = 0;
        int complete = 0;
        // Counts, for each Ordeal index, how many Upper Yards drew it; the spread is checked at
        // the end.
        int[] islandsOf = new int[UpperYardLandmarks.STELES.length];
        List<String> lacking = new ArrayList<>();

        // Scans a square of 49 by 49 cells, from -24 to 24 on each axis.
        for (int cx = -CELLS; cx <= CELLS; cx++) {
            for (int cz = -CELLS; cz <= CELLS; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                List<UpperYardLandmarks.Stele> steles = UpperYardLandmarks.steles(seed, cell);
                // A cell counts as an island only when it is active and its centre passes the
                // ocean filter; every other cell must get no steles.
                boolean island = cell.active() && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ());

                if (!island || IslandCells.kindOf(cell) != IslandCells.IslandKind.UPPER_YARD) {
                    helper.m_246336_(steles.isEmpty(), "cell " + cx + ", " + cz + " ("
                            + (island ? IslandCells.kindOf(cell) : "no island") + ") has " + steles.size() + " steles");
                    continue;
                }

                upperYards++;
                // Asks for the steles a second time to check that the result depends only on the
                // seed and the cell.
                helper.m_246336_(steles.equals(UpperYardLandmarks.steles(seed, cell)),
                        "an island's steles change between two readings");

                List<Integer> drawn = UpperYardLandmarks.ordealsOf(cell);
                // The two Ordeals drawn for a Yard must be strictly ascending, which also rules
                // out drawing the same one twice, and must come out the same on a second call.
                helper.m_246336_(drawn.size() == 2 && drawn.get(0) < drawn.get(1)
                                && drawn.equals(UpperYardLandmarks.ordealsOf(cell)),
                        "the Upper Yard at " + cell.centerX() + ", " + cell.centerZ()
                                + " is drawn the Ordeals " + drawn);
                for (int ordeal : drawn) {
                    islandsOf[ordeal]++;
                }

                // The city, the Giant Jack, and the great altar may each be null; the distance
                // checks below skip any landmark that is absent.
                BlockPos city = UpperYardLandmarks.shandoraSpot(seed, cell);
                BlockPos jack = UpperYardLandmarks.giantJackSpot(seed, cell);
                UpperYardLandmarks.GreatAltar great = UpperYardLandmarks.greatAltar(seed, cell);
                List<UpperYardLandmarks.Ruin> ruins = UpperYardLandmarks.ruins(seed, cell);
                List<UpperYardLandmarks.Camp> camps = UpperYardLandmarks.camps(seed, cell);
                List<UpperYardLandmarks.Altar> altars = UpperYardLandmarks.altars(seed, cell);

                for (int i = 0; i < steles.size(); i++) {
                    UpperYardLandmarks.Stele stele = steles.get(i);
                    String who = "the stele of Ordeal " + stele.ordeal() + " of the Upper Yard at "
                            + cell.centerX() + ", " + cell.centerZ() + " (" + stele.x() + ", " + stele.z() + ")";

                    // Steles come in strictly rising Ordeal order, so the same Ordeal never
                    // appears twice on one island.
                    helper.m_246336_(i == 0 || stele.ordeal() > steles.get(i - 1).ordeal(),
                            who + " comes twice, or out of order");
                    helper.m_246336_(drawn.contains(stele.ordeal()),
                            who + " is not one of the Ordeals drawn for its island, " + drawn);

                    // Samples the stele spot and four points 4 blocks off along both diagonals;
                    // each must be well inside the island mask and below the massif strength
                    // limit, which keeps the stele on flat inland ground.
                    for (int[] at : new int[][]{{0, 0}, {-4, -4}, {4, -4}, {-4, 4}, {4, 4}}) {
                        helper.m_246336_(IslandCells.mask(seed, stele.x() + at[0], stele.z() + at[1], SkyOcean.FILTER) >= 0.40
                                        && UpperYardMassifs.strength(seed, stele.x() + at[0], stele.z() + at[1]) <= 0.12000000000000001,
                                who + " is not on the plains, inland, under the corner " + at[0] + ", " + at[1]);
                    }

                    // Minimum horizontal clearances from the stele spot: 75 blocks from the city,
                    // 50 from the Giant Jack, 56 from the great altar, 30 from each ruin, 36 from
                    // each camp, and 26 from each sacrificial altar.
                    helper.m_246336_(city == null || Math.hypot(stele.x() - city.m_123341_(), stele.z() - city.m_123343_()) >= 75,
                            who + " stands in the city");
                    helper.m_246336_(jack == null || Math.hypot(stele.x() - jack.m_123341_(), stele.z() - jack.m_123343_()) >= 50,
                            who + " stands at the Giant Jack's foot");
                    helper.m_246336_(great == null || Math.hypot(stele.x() - great.x(), stele.z() - great.z()) >= 56,
                            who + " stands on the great altar's lake or its trail");
                    for (UpperYardLandmarks.Ruin ruin : ruins) {
                        helper.m_246336_(Math.hypot(stele.x() - ruin.x(), stele.z() - ruin.z()) >= 30,
                                who + " stands on a small ruin");
                    }
                    for (UpperYardLandmarks.Camp camp : camps) {
                        helper.m_246336_(Math.hypot(stele.x() - camp.x(), stele.z() - camp.z()) >= 36,
                                who + " stands in a war camp");
                    }
                    for (UpperYardLandmarks.Altar altar : altars) {
                        helper.m_246336_(Math.hypot(stele.x() - altar.x(), stele.z() - altar.z()) >= 26,
                                who + " stands on a sacrificial altar or its trail");
                    }
                    // Compares each stele only with the ones before it, so every pair is checked
                    // once; steles on the same island stay at least 70 blocks apart.
                    for (int j = 0; j < i; j++) {
                        helper.m_246336_(Math.hypot(stele.x() - steles.get(j).x(), stele.z() - steles.get(j).z()) >= 70,
                                who + " stands beside another stele");
                    }

                    // Going back from a stele's chunk must give the same stele, for example x =
                    // -37 gives chunk -3, because x >> 4 rounds towards negative infinity;
                    // structure placement finds steles this way.
                    helper.m_246336_(stele.equals(UpperYardLandmarks.steleIn(seed, stele.x() >> 4, stele.z() >> 4)),
                            who + " is not the stele of its own chunk");

                    // Both the block centre of the spot and the point 5 blocks further along each
                    // axis must count as altar ground for the Giant Jack tree filter, so no tree
                    // is placed inside the enclosure.
                    helper.m_246336_(ClearOfGiantJackFilter.onAnAltar(seed, cell, stele.x() + 0.5, stele.z() + 0.5)
                                    && ClearOfGiantJackFilter.onAnAltar(seed, cell, stele.x() + 5.5, stele.z() + 5.5),
                            "a tree may grow in the enclosure of " + who);
                }

                // A Yard with both steles is complete; the search for spare room below only
                // applies to Yards that fall short.
                if (steles.size() == 2) {
                    complete++;
                    continue;
                }

                int r = cell.radius();
                // Tests every fourth block across the cell's square of radius r against every
                // placed landmark; finding any free spot means the placement gave up too early.
                for (int x = cell.centerX() - r; x <= cell.centerX() + r; x += 4) {
                    for (int z = cell.centerZ() - r; z <= cell.centerZ() + r; z += 4) {
                        helper.m_246336_(!UpperYardLandmarks.takesStele(seed, x, z, city, jack, ruins, camps, altars, great, steles),
                                "the Upper Yard at " + cell.centerX() + ", " + cell.centerZ() + " has " + steles.size()
                                        + " steles, and room for another at " + x + ", " + z);
                    }
                }
                // Recorded as "x,z:count" so the failure message below can list the incomplete
                // Yards.
                lacking.add(cell.centerX() + "," + cell.centerZ() + ":" + steles.size());
            }
        }

        // Fewer than five Upper Yards in range is too small a sample, and the test fails with that
        // message.
        helper.m_246336_(upperYards >= 5, "only " + upperYards + " Upper Yards within " + CELLS + " cells - abstaining");
        // At least nine tenths of the Yards must be complete, checked in integers: with 20 Yards,
        // 18 complete passes, since 180 >= 180, and 17 fails.
        helper.m_246336_(complete * 10 >= upperYards * 9,
                complete + " Upper Yards of " + upperYards + " have both their steles; those that lack one: " + lacking);
        // Avec assez d'îles, chaque Ordalie a sa stèle sur certains Yards, mais pas sur tous.
        if (upperYards >= 12) {
            // Each Ordeal must appear on at least one Yard and must not appear on every one of
            // them.
            for (int ordeal = 0; ordeal < islandsOf.length; ordeal++) {
                helper.m_246336_(islandsOf[ordeal] >= 1 && islandsOf[ordeal] < upperYards,
                        "the Ordeal " + ordeal + " has its stele on " + islandsOf[ordeal] + " Upper Yards of "
                                + upperYards + ": " + Arrays.toString(islandsOf));
            }
        }

        // Marks the test as passed once all the checks have held.
        helper.m_177412_();
    }

    /** Une stèle de chaque Ordalie, prise sur les Yards complets les plus proches, ou rien si la portée n'atteint pas les quatre Ordalies. */
    private static List<UpperYardLandmarks.Stele> nearestSteles(ServerLevel sky) {
        // Walks outwards ring by ring and stops as soon as all four Ordeals have been found or
        // CELLS is passed.
        long seed = worldSeed(sky);
        List<UpperYardLandmarks.Stele> found = new ArrayList<>();
        Set<Integer> ordeals = new HashSet<>();
        // Each ring is the set of cells whose larger absolute coordinate equals ring, so ring 0 is
        // only the origin and ring 1 holds the 8 cells around it.
        for (int ring = 0; ring <= CELLS && ordeals.size() < UpperYardLandmarks.STELES.length; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    // Skips the cells of inner rings, which the earlier passes already visited.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    List<UpperYardLandmarks.Stele> steles = UpperYardLandmarks.steles(seed, IslandCells.grid().cell(seed, cx, cz));
                    // Only Yards with both steles are used; the first stele found for each Ordeal
                    // is kept, because Set.add returns false for an Ordeal already seen.
                    if (steles.size() != 2) {
                        continue;
                    }
                    for (UpperYardLandmarks.Stele stele : steles) {
                        if (ordeals.add(stele.ordeal())) {
                            found.add(stele);
                        }
                    }
                }
            }
        }
        // Gives all four steles or none, so the caller can check for emptiness alone.
        return ordeals.size() == UpperYardLandmarks.STELES.length ? found : List.of();
    }

    /**
     * Gets the longer limit of the two tests, since it generates 25 chunks around each of four
     * steles.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 1200)
    public static void aSteleStandsOnThePlainsRoundItsPoneglyph(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        List<UpperYardLandmarks.Stele> steles = nearestSteles(sky);
        // If any Ordeal is missing within range, the test fails with this message instead of
        // inspecting anything.
        helper.m_246336_(!steles.isEmpty(), "the four Ordeals' steles are not all within " + CELLS + " cells - abstaining");

        // Looks up the stele structure in the level's structure registry.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.STELE);

        // La structure n'est permise que dans les biomes de l'Upper Yard.
        Set<ResourceLocation> biomes = new HashSet<>();
        // Gathers the keys of the biomes the structure may start in; a biome entry that has no key
        // makes orElseThrow throw.
        structure.m_226559_().forEach(biome -> biomes.add(biome.m_203543_().orElseThrow().m_135782_()));
        // The allowed biomes must be exactly the two Upper Yard biomes, no more and no fewer.
        helper.m_246336_(biomes.equals(Set.of(SkyWorldgenKeys.UPPER_YARD.m_135782_(), SkyWorldgenKeys.UPPER_YARD_HEIGHTS.m_135782_())),
                "the stele's structure is allowed in " + biomes);

        for (UpperYardLandmarks.Stele stele : steles) {
            String who = "the stele of Ordeal " + stele.ordeal() + " at " + stele.x() + ", " + stele.z();
            // Génère deux chunks de chaque côté de la stèle avant de l'inspecter.
            for (int cx = -2; cx <= 2; cx++) {
                for (int cz = -2; cz <= 2; cz++) {
                    // Generates a 5 by 5 chunk square centred on the stele's chunk, enough to
                    // cover the 9-block enclosure and the ground around it.
                    SkyGameTests.generate(sky, stele.x() + cx * 16, stele.z() + cz * 16);
                }
            }
            // Takes the first start of the stele structure that references the stele's chunk,
            // matching the structure by identity.
            StructureStart start = sky.m_215010_()
                    .m_220477_(new ChunkPos(stele.x() >> 4, stele.z() >> 4), s -> s == structure).stream().findFirst()
                    .orElse(null);
            // A failed check ends the test, so the code below only runs with a valid start.
            helper.m_246336_(start != null && start.m_73603_(), who + " was not built");

            StelePiece piece = null;
            for (StructurePiece part : start.m_73602_()) {
                // Keeps the last StelePiece among the start's pieces.
                piece = part instanceof StelePiece found ? found : piece;
            }
            helper.m_246336_(piece != null, "the pieces of " + who + " are " + start.m_73602_());

            BoundingBox box = piece.m_73547_();
            int ground = piece.groundY();
            // A 9 by 9 box is centred on the stele when its minimum corner plus 4 gives the
            // stele's coordinates, for example a minimum x of 100 for a stele at 104.
            helper.m_246336_(box.m_71056_() == 9 && box.m_71058_() == 9
                            && box.m_162395_() + 4 == stele.x() && box.m_162398_() + 4 == stele.z(),
                    who + " is not centred on its spot: " + box);

            // Le cube de poneglyphe, de côté trois, est au milieu de l'enceinte.
            BlockPos corner = StelePiece.poneglyph(stele.x(), ground, stele.z());
            // The challenge that every poneglyph block of this stele has to carry.
            ChallengeCore<?> wanted = ordeal(stele.ordeal());
            int carved = 0;
            // Scans every block of the piece's box, counting poneglyph blocks and checking each
            // one.
            for (BlockPos at : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(), box.m_162399_(), box.m_162400_(), box.m_162401_())) {
                if (!sky.m_8055_(at).m_60713_(ModBlocks.PONEGLYPH.get())) {
                    continue;
                }
                carved++;
                // The cube spans from corner to corner plus 2 on each axis.
                boolean inside = at.m_123341_() >= corner.m_123341_() && at.m_123341_() < corner.m_123341_() + 3
                        && at.m_123342_() >= corner.m_123342_() && at.m_123342_() < corner.m_123342_() + 3
                        && at.m_123343_() >= corner.m_123343_() && at.m_123343_() < corner.m_123343_() + 3;
                helper.m_246336_(inside, "a block of poneglyph of " + who + " is at " + at.m_123344_()
                        + ", out of the cube at its middle (" + corner.m_123344_() + ")");

                // The block entity is fetched again for the message so that it can report what the
                // poneglyph actually carries.
                helper.m_246336_(sky.m_7702_(at) instanceof PoneglyphBlockEntity stone
                                && stone.getChallenge() == wanted,
                        "the poneglyph of " + who + " at " + at.m_123344_() + " carries "
                                + (!(sky.m_7702_(at) instanceof PoneglyphBlockEntity stone) || stone.getChallenge() == null
                                ? "nothing" : stone.getChallenge().getRegistryKey()) + ", not " + wanted.getRegistryKey());
            }
            int side = 3;
            // A full 3 by 3 by 3 cube holds 27 poneglyph blocks; with every block already checked
            // to be inside the cube, this count means none is missing.
            helper.m_246336_(carved == side * side * side, who + " has " + carved + " blocks of poneglyph");

            // Centré, à égale distance du mur vers le nord et vers le sud comme vers l'est et l'ouest.
            helper.m_246336_(corner.m_123341_() - box.m_162395_() == box.m_162399_() - (corner.m_123341_() + side - 1)
                            && corner.m_123343_() - box.m_162398_() == box.m_162401_() - (corner.m_123343_() + side - 1),
                    "the poneglyph of " + who + " is not at the middle of its enclosure");

            // With the cube centred, it spans the stele's centre column plus or minus 1, so the
            // spot 2 blocks out from the centre on each side is just in front of a face.
            for (Direction face : Direction.Plane.HORIZONTAL) {
                BlockPos before = new BlockPos(stele.x(), corner.m_123342_(), stele.z()).m_5484_(face, 2);
                // A player can stand there: air at the feet and head, and a non-air block below.
                helper.m_246336_(sky.m_8055_(before).m_60795_() && sky.m_8055_(before.m_7494_()).m_60795_()
                                && !sky.m_8055_(before.m_7495_()).m_60795_(),
                        "the " + face + " face of " + who + " cannot be stood before: "
                                + sky.m_8055_(before).m_60734_() + " over " + sky.m_8055_(before.m_7495_()).m_60734_());
            }

            // Le cube repose sur un bloc.
            helper.m_246336_(!sky.m_8055_(new BlockPos(stele.x(), corner.m_123342_() - 1, stele.z())).m_60795_(),
                    "the poneglyph of " + who + " stands on nothing");

            // Compte, du sol au sommet de l'enceinte, les blocs qui marquent l'Ordalie de la stèle.
            int clouds = 0;
            int chains = 0;
            int swamps = 0;
            int wires = 0;
            // Counts from the piece's ground level up to the top of the box, so blocks below the
            // ground are left out.
            for (BlockPos at : BlockPos.m_121976_(box.m_162395_(), ground, box.m_162398_(), box.m_162399_(), box.m_162400_(), box.m_162401_())) {
                BlockState state = sky.m_8055_(at);
                clouds += state.m_60713_(SkyBlocks.ISLAND_CLOUD.get()) ? 1 : 0;
                chains += state.m_60713_(Blocks.f_50184_) ? 1 : 0;
                swamps += state.m_60713_(SkyBlocks.SWAMP_CLOUD.get()) ? 1 : 0;
                wires += state.m_60713_(SkyBlocks.IRON_CLOUD.get()) ? 1 : 0;
                // No block of this tag may stand anywhere in the enclosure; the message treats it
                // as a tree.
                helper.m_246336_(!state.m_204336_(BlockTags.f_13106_),
                        "a tree stands in " + who + ", at " + at.m_123344_());
            }
            // Par Ordalie : nuages, chaînes, Swamp Cloud, Iron Cloud.
            int[] mark = (new int[][]{{4, 0, 0, 0}, {0, 28, 0, 0}, {0, 0, 12, 0}, {0, 0, 0, 4}})[stele.ordeal()];
            // Each Ordeal has its own exact count: 4 island clouds for Ordeal 0, 28 chains for 1,
            // 12 Swamp Cloud for 2, and 4 Iron Cloud for 3, with zero of the other three kinds in
            // each case.
            helper.m_246336_(clouds == mark[0] && chains == mark[1] && swamps == mark[2] && wires == mark[3],
                    who + " bears " + clouds + " balls of cloud, " + chains + " links of chain, " + swamps
                            + " blocks of Swamp Cloud and " + wires + " of Iron Cloud");

            // Chaque coin de l'enceinte repose sur le sol.
            for (int[] at : new int[][]{{box.m_162395_(), box.m_162398_()}, {box.m_162399_(), box.m_162398_()}, {box.m_162395_(), box.m_162401_()}, {box.m_162399_(), box.m_162401_()}}) {
                // Checks the block just below the bottom of the box at each of its four corners,
                // which must not be air.
                helper.m_246336_(!sky.m_8055_(new BlockPos(at[0], box.m_162396_() - 1, at[1])).m_60795_(),
                        who + " hangs over the ground at its corner " + at[0] + ", " + at[1]);
            }
        }

        helper.m_177412_();
    }
}
