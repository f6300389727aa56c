/*
 * Game tests for the Sanctuary landmark of the sky dimension. They check it on four levels: where
 * the landmark model places it across a grid of island cells, how a site and its great stair are
 * fitted to made-up and sampled ground, and whether the world and the saved template match the
 * model. The last test draws its chest loot many times and checks the spread. The placement, site
 * and stair checks call `UpperYardLandmarks`, `UpperYardMassifs` and `GodShrineStructure`
 * directly. The world check generates chunks and then compares blocks against a site recomputed
 * from the generator's heights. The private helpers `walked` and `footOnTheGround` hold the stair
 * rules that both the synthetic and the in-world checks reuse.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.datagen.SkyChestLoot;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.structures.GodShrinePiece;
import com.garrezo.inosky.structures.GodShrineStairPiece;
import com.garrezo.inosky.structures.GodShrineStructure;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.garrezo.inosky.worldgen.UpperYardMassifs;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Sanctuary on the Upper Yards: where it is placed, how its site and its
 * great stair are fitted to the ground, its template, and its treasure.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyGodShrineGameTests {
    /**
     * Template name given by every test's annotation; because prefixing is switched off on the
     * class, it is used as written and not prefixed with the class name.
     */
    private static final String FLOOR = "empty";
    /**
     * Half-width of the cell scan, in cells: the placement test walks cx and cz from -40 to 40 (81
     * × 81 = 6561 cells), and `nearestShrine` searches rings 0 to 40.
     */
    private static final int CELLS = 40;

    private SkyGodShrineGameTests() {}

    /**
     * Reaches the sky dimension's level through the server of the test's own level, so tests that
     * run in the test dimension can still read and generate the sky world.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * Seed fed to the cell grid, landmark and massif calls below; the built world is compared with
     * these calls, so both sides must work from this same value.
     */
    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }

    /** Only Upper Yards whose first roll is nothing else, and which have
     *  neither a Giant Jack nor a city, carry a Sanctuary. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void theSanctuaryIsOnTheUpperYardsWithNeitherJackNorCity(GameTestHelper helper) {
        // Visits every cell in the scan square and checks each against the placement rules; the
        // totals at the end check how often the Sanctuary turns up.
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        // upperYards counts cells that pass all three Upper Yard tests, shrines those given a
        // Sanctuary, and without those that ask for one but get none for want of a strong massif.
        int upperYards = 0, shrines = 0, without = 0;
        for (int cx = -CELLS; cx <= CELLS; cx++) {
            for (int cz = -CELLS; cz <= CELLS; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                UpperYardLandmarks.GodShrine shrine = UpperYardLandmarks.godShrine(seed, cell);
                // A cell only counts as an Upper Yard when it is active, of the Upper Yard kind
                // and accepted by the ocean filter at its centre; any other cell must yield no
                // Sanctuary at all.
                boolean upperYard = cell.active()
                        && IslandCells.kindOf(cell) == IslandCells.IslandKind.UPPER_YARD
                        && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ());
                if (!upperYard) {
                    helper.m_246336_(shrine == null, "a Sanctuary on what is no Upper Yard, cell " + cx + ", " + cz);
                    continue;
                }
                upperYards++;
                UpperYardLandmarks.Landmark first = UpperYardLandmarks.of(cell);
                String who = "the Upper Yard at " + cell.centerX() + ", " + cell.centerZ()
                        + " (first roll " + first + ")";
                // A first roll other than NONE means another landmark owns the yard, so the cell
                // must neither hold nor ask for a Sanctuary.
                if (first != UpperYardLandmarks.Landmark.NONE) {
                    helper.m_246336_(shrine == null && !UpperYardLandmarks.asksForGodShrine(cell),
                            who + " has a Sanctuary beside its " + first);
                    continue;
                }
                // With a NONE first roll the yard must also be free of a Giant Jack spot and a
                // city, and then it must ask for the Sanctuary.
                helper.m_246336_(UpperYardLandmarks.giantJackSpot(seed, cell) == null
                                && !UpperYardLandmarks.hasShandora(cell),
                        who + " has a Jack or a city after all");
                helper.m_246336_(UpperYardLandmarks.asksForGodShrine(cell), who + " does not ask for the Sanctuary");
                if (shrine == null) {
                    // A yard that asks and gets none has no massif strong
                    // enough to stand it on.
                    for (UpperYardMassifs.Massif massif : UpperYardMassifs.massifs(cell)) {
                        // The 0.35 strength floor here is the same one the placement check below
                        // uses to pick massifs; every massif of a refused yard must fall under it.
                        helper.m_246336_(
                                UpperYardMassifs.strength(seed, (int) Math.round(massif.x()),
                                        (int) Math.round(massif.z())) < 0.35,
                                who + " has a massif and no Sanctuary on it");
                    }
                    without++;
                    continue;
                }
                shrines++;
                // On the centre of the highest of its strong massifs.
                int best = -1;
                boolean onOne = false;
                for (UpperYardMassifs.Massif massif : UpperYardMassifs.massifs(cell)) {
                    int x = (int) Math.round(massif.x());
                    int z = (int) Math.round(massif.z());
                    if (UpperYardMassifs.strength(seed, x, z) >= 0.35 && massif.lift() > best) {
                        best = massif.lift();
                        onOne = x == shrine.x() && z == shrine.z();
                    }
                }
                helper.m_246336_(onOne, who + ": its Sanctuary at " + shrine.x() + ", " + shrine.z()
                        + " is not on the centre of its highest massif");
                // The stair is turned towards the lowest flank, measured at
                // the distance a stair runs.
                int[] way = UpperYardLandmarks.stairOf(shrine.rotation());
                // stairOf gives the x and z step of the stair's direction; lift is sampled 56
                // blocks out that way and compared with the same distance along all four
                // rotations, the chosen one included, so equal lifts pass.
                double down = UpperYardMassifs.lift(seed, shrine.x() + way[0] * 56, shrine.z() + way[1] * 56);
                for (Rotation other : Rotation.values()) {
                    int[] otherWay = UpperYardLandmarks.stairOf(other);
                    helper.m_246336_(down <= UpperYardMassifs.lift(seed, shrine.x() + otherWay[0] * 56,
                                    shrine.z() + otherWay[1] * 56),
                            who + ": its stair is turned " + shrine.rotation() + ", where the flank stands higher than"
                                    + " turned " + other);
                }
                // Asking twice must give an equal answer, so placement depends on nothing but the
                // seed and the cell.
                helper.m_246336_(shrine.equals(UpperYardLandmarks.godShrine(seed, cell)), who + ": asked twice, two answers");
                // `>> 4` turns block coordinates into chunk coordinates and rounds down for
                // negatives (x = -1 lands in chunk -1); the shrine must be found from its own
                // chunk and not from the chunk just east of it.
                helper.m_246336_(shrine.equals(UpperYardLandmarks.godShrineIn(seed, shrine.x() >> 4, shrine.z() >> 4)),
                        who + ": its own chunk does not know its Sanctuary");
                helper.m_246336_(UpperYardLandmarks.godShrineIn(seed, (shrine.x() >> 4) + 1, shrine.z() >> 4) == null,
                        who + ": the next chunk has its Sanctuary too");
            }
        }
        // Fewer than 20 Upper Yards makes the ratio below meaningless, so the test fails rather
        // than pass on too few cells.
        helper.m_246336_(upperYards >= 20, "only " + upperYards + " Upper Yards within " + CELLS + " cells - abstaining");
        // A little over a quarter of them.
        helper.m_246336_(shrines * 7 >= upperYards && shrines * 5 <= upperYards * 2
                        && without <= shrines / 4 + 1,
                shrines + " Sanctuaries on " + upperYards + " Upper Yards (" + without + " islands of theirs with no"
                        + " massif to stand on): wanted a little over a quarter");
        // Marks the test passed; it is reached only when no check above has stopped the test.
        helper.m_177412_();
    }

    /** A site is computed from the summit and the ground it reads, on a flat,
     *  on a slope and beside a cliff. */
    @GameTest(m_177046_ = FLOOR)
    public static void aSiteIsFittedToItsGround(GameTestHelper helper) {
        // On a flat the site is the summit itself, turned as it was asked.
        UpperYardLandmarks.GodShrine summit = new UpperYardLandmarks.GodShrine(1000, -2000, Rotation.CLOCKWISE_90);
        // A one-element array, because the lambda can only capture effectively final locals; it
        // counts how often `site` reads the ground, and the check below caps that at 400 reads.
        int[] reads = new int[1];
        GodShrineStructure.Site flat = GodShrineStructure.site(summit, (x, z) -> {
            reads[0]++;
            return 100;
        });
        // On flat ground at 100 the paving sits one block above the top (101), with a single
        // column of stair.
        helper.m_246336_(flat.x() == summit.x() && flat.z() == summit.z() && flat.rotation() == summit.rotation()
                        && flat.pavingY() == 101 && flat.steps() == 1,
                "on a flat at 100 the site is " + flat + ": wanted the summit itself, turned as asked, paved at 101,"
                        + " one slab down");
        helper.m_246336_(reads[0] <= 400, "the ground was read " + reads[0] + " times for one site: each read is dear");
        // 94 is seven blocks under the paving at 101, the same depth as the template's paving
        // layer at y 7 over its base at y 0.
        helper.m_246336_(flat.baseY() == 94, "the podium's foot is at " + flat.baseY());
        // On a slope the stair must not go up into it, and the esplanade is
        // paved over the highest ground under it.
        GodShrineStructure.Ground slope = (x, z) -> 100 - Math.floorDiv(x - summit.x(), 4);
        GodShrineStructure.Site onSlope = GodShrineStructure.site(summit, slope);
        Direction way = onSlope.way(), side = way.m_122427_();
        // West is the uphill side of this slope, so a stair pointing west would climb into the
        // ground.
        helper.m_246336_(way != Direction.WEST, "on a slope falling eastwards the stair goes west: up the slope, into it");
        int highest = Integer.MIN_VALUE;
        // Scans 35 blocks along the stair axis (-17 to 17) by 33 across (-16 to 16), the
        // esplanade's footprint that the world test counts as 33 × 35 paving blocks; the paving
        // must sit one over the highest ground in it.
        for (int along = -17; along <= 17; along++) for (int across = -16; across <= 16; across++) {
            highest = Math.max(highest, slope.top(onSlope.x() + way.m_122429_() * along + side.m_122429_() * across,
                    onSlope.z() + way.m_122431_() * along + side.m_122431_() * across));
        }
        helper.m_246336_(onSlope.pavingY() == highest + 1,
                "on the slope the esplanade is paved at " + onSlope.pavingY() + ", the highest ground under it at " + highest);
        // Column c of the flank is read 17 + c blocks out along the stair's direction, so column 1
        // is the first block past the esplanade's edge at 17.
        IntUnaryOperator flank = column -> slope.top(
                onSlope.x() + way.m_122429_() * (17 + column), onSlope.z() + way.m_122431_() * (17 + column));
        // The site's stair must be exactly what `stair` gives for that flank and paving height,
        // and must reach at least four columns.
        helper.m_246336_(onSlope.steps() >= 4
                        && onSlope.stair().equals(GodShrineStructure.stair(onSlope.pavingY(), flank)),
                "on the slope the stair has " + onSlope.steps() + " columns, " + onSlope.stair()
                        + ": not the stair of its own flank");
        walked(helper, "the stair of the site on a slope", onSlope.pavingY(), onSlope.stair(), flank);
        // Beside a cliff the site is set back from the brink, not on it.
        GodShrineStructure.Ground cliff = (x, z) -> x <= summit.x() + 6 ? 100 : 40;
        GodShrineStructure.Site byCliff = GodShrineStructure.site(summit, cliff);
        // Since the esplanade reaches 17 blocks out, `x + 17 <= summit + 6` means the site has
        // moved at least 11 blocks west, keeping the whole podium on the plateau.
        helper.m_246336_(byCliff.x() + 17 <= summit.x() + 6 && byCliff.pavingY() == 101,
                "beside a cliff the site is " + byCliff + ": its podium hangs over the edge");
        helper.m_246336_(byCliff.way() != Direction.EAST && byCliff.steps() <= 2,
                "beside a cliff the stair goes " + byCliff.way() + " for " + byCliff.steps()
                        + " half-steps: over the edge");
        // Repeating the same inputs must give an equal site, which the world test relies on when
        // it recomputes a site to compare with the built piece.
        helper.m_246336_(byCliff.equals(GodShrineStructure.site(summit, cliff)), "asked twice, a site gave two answers");
        helper.m_177412_();
    }

    /** Walks a stair from the esplanade: every column steps down by no more
     *  than a half-step (a whole one after an odd level), never climbs, and
     *  never lies in its ground. Returns the number of columns cut as stairs. */
    private static int walked(GameTestHelper helper, String who, int pavingY, List<Integer> stair, IntUnaryOperator top) {
        // Levels are counted in half-blocks from the esplanade's level; `before` carries the
        // previous column's level, so each column is judged against the one before it.
        int before = GodShrineStructure.esplanade(pavingY), stairs = 0;
        for (int step = 1; step <= stair.size(); step++) {
            int level = stair.get(step - 1);
            int down = before - level;
            // A column may stay level or drop one half-block; from an odd level it may drop two.
            // Example: after 201 the next may be 201, 200 or 199, while after 200 it may only be
            // 200 or 199.
            helper.m_246336_(down >= 0 && down <= ((before & 1) == 1 ? 2 : 1),
                    who + ": column " + step + " is at " + level + " half-blocks after " + before
                            + " - it takes a jump, or it climbs: " + stair);
            // A column may not sit below the level that counts as lying on its own ground, as
            // given by `lying`.
            helper.m_246336_(level >= GodShrineStructure.lying(top.applyAsInt(step)),
                    who + ": column " + step + " at " + level + " half-blocks is in the ground, whose top is at "
                            + top.applyAsInt(step) + ": " + stair);
            // The tread type depends on the level before and the level now; only columns that come
            // out as STAIRS are counted and returned, so callers can tell a run of slabs from a
            // real descent.
            stairs += GodShrineStructure.tread(before, level) == GodShrineStructure.Tread.STAIRS ? 1 : 0;
            before = level;
        }
        return stairs;
    }

    /** Whether the stair's last column lies near its ground and lands on the
     *  ground of the column past it. */
    private static boolean footOnTheGround(List<Integer> stair, IntUnaryOperator top) {
        // Needs a non-empty stair, since `get(size - 1)` throws on an empty list.
        int last = stair.get(stair.size() - 1);
        // The last column may stand at most one half-block above lying on its own ground, and at
        // most two above the surface of the column just past it, so the stair ends neither raised
        // nor short of the ground beyond.
        return last - GodShrineStructure.lying(top.applyAsInt(stair.size())) <= 1
                && last - GodShrineStructure.surface(top.applyAsInt(stair.size() + 1)) <= 2;
    }

    /** The heights of a flank, column by column out from a podium. */
    private static final int[] A_REAL_FLANK = {
            161, 161, 160, 160, 160, 159, 159, 159, 158, 158, 157, 157, 156, 156, 155, 154, 153, 152, 151, 151, 150,
            149, 148, 147, 143, 143, 143, 143, 142, 142, 141, 140, 139, 139, 138, 138, 137, 137, 136, 135, 135, 134,
            134, 134, 133, 133, 132, 131, 131, 131, 131, 131, 131, 131, 131, 131, 131, 131, 131, 130, 130, 130, 130,
            130, 130, 130, 130, 130, 131, 131, 131 };

    /** The great stair follows the flank it is built down, on flats, slopes,
     *  hollows, cliffs and a real flank. */
    @GameTest(m_177046_ = FLOOR)
    public static void theGreatStairFollowsItsFlank(GameTestHelper helper) {
        // Every synthetic flank here is measured against paving at 101, one block above flat
        // ground at 100.
        int paving = 101;
        int esplanade = GodShrineStructure.esplanade(paving);
        // On a flat a block under the esplanade there is one step and it is lying down.
        List<Integer> onFlat = GodShrineStructure.stair(paving, column -> 100);
        // Flat ground one block under the paving gives a single column one half-block under the
        // esplanade, which is also the lying level on 100.
        helper.m_246336_(onFlat.equals(List.of(esplanade - 1))
                        && onFlat.get(0) == GodShrineStructure.lying(100),
                "on a flat a block under the esplanade the stair is " + onFlat + ": wanted one slab, lying on the ground");
        // Four blocks down: seven half-steps, the last lying on the flat.
        IntUnaryOperator lowFlat = column -> 97;
        // Four blocks down must be taken in seven half-steps without any stair blocks, the seventh
        // lying on 97.
        List<Integer> toLow = GodShrineStructure.stair(paving, lowFlat);
        helper.m_246336_(walked(helper, "the stair to a flat four blocks under", paving, toLow, lowFlat) == 0
                        && toLow.size() == 7 && toLow.get(6) == GodShrineStructure.lying(97),
                "to a flat four blocks under the esplanade the stair is " + toLow + ": wanted seven half-steps, the last lying on it");
        // Twenty blocks down: stairs straight down to the flat.
        IntUnaryOperator deepFlat = column -> 81;
        // Twenty blocks down is too far for half-steps alone: at least 15 of at most 22 columns
        // must be cut as stairs, ending lying on 81.
        List<Integer> toDeep = GodShrineStructure.stair(paving, deepFlat);
        int deepStairs = walked(helper, "the stair to a flat twenty blocks under", paving, toDeep, deepFlat);
        helper.m_246336_(deepStairs >= 15 && toDeep.size() <= 22 && toDeep.get(toDeep.size() - 1) == GodShrineStructure.lying(81),
                "to a flat twenty blocks under the esplanade the stair has " + deepStairs + " columns of stairs in "
                        + toDeep.size() + ": wanted stairs straight down to it - " + toDeep);
        // A block in two: half-steps all the way down to the plain.
        IntUnaryOperator gentleEntire = column -> 100 - Math.min(Math.max(column, 0), 40) / 2;
        // One block of drop for every two columns down to 80 at column 40. Example: column 1 is
        // 100, column 2 is 99, column 40 is 80, so the stair needs exactly 41 slab columns with
        // the last lying on 80.
        List<Integer> onGentle = GodShrineStructure.stair(paving, gentleEntire);
        helper.m_246336_(walked(helper, "the stair of a flank of a block in two", paving, onGentle, gentleEntire) == 0
                        && onGentle.size() == 41 && onGentle.get(40) == GodShrineStructure.lying(80),
                "on a flank of a block in two the stair is " + onGentle + ": wanted forty-one half-steps, down to the plain at 80");
        // A block in one: stairs, never far over the flank, down to the plain.
        IntUnaryOperator closeSteep = column -> 100 - Math.min(Math.max(column, 0), 20);
        // One block of drop per column until column 20, then flat at 80.
        List<Integer> onSteep = GodShrineStructure.stair(paving, closeSteep);
        int stairs = walked(helper, "the stair of a flank of a block in one", paving, onSteep, closeSteep);
        int treadline = 0;
        // treadline is the stair's largest height above lying on its ground; capping it at 4
        // half-blocks keeps the stair close over the slope rather than bridging out from it.
        for (int step = 1; step <= onSteep.size(); step++) {
            treadline = Math.max(treadline,
                    onSteep.get(step - 1) - GodShrineStructure.lying(closeSteep.applyAsInt(step)));
        }
        // run is zero only when the last column lies exactly on the plain at 80.
        int run = onSteep.get(onSteep.size() - 1) - GodShrineStructure.lying(80);
        helper.m_246336_(stairs >= 10 && onSteep.size() < 30 && run == 0 && treadline <= 4,
                "on a flank of a block in one the stair has " + stairs + " columns of stairs in " + onSteep.size()
                        + ", stands " + treadline + " half-blocks over its flank at the most and ends at "
                        + onSteep.get(onSteep.size() - 1) + ": wanted stairs, never far over the ground, down to the"
                        + " plain at 80 - " + onSteep);
        // Over a hollow the stair is slabs level with the far bank.
        IntUnaryOperator hollow = column -> column >= 3 && column <= 5 ? 96 : 100;
        List<Integer> overHollow = GodShrineStructure.stair(paving, hollow);
        helper.m_246336_(!overHollow.isEmpty() && overHollow.size() <= 6
                        && overHollow.stream().allMatch(level -> level == GodShrineStructure.lying(100)),
                "over a hollow the stair is " + overHollow + ": wanted slabs level with the far bank, across it");
        // No stair down a cliff at the podium's edge.
        helper.m_246336_(GodShrineStructure.stair(paving, column -> column <= 0 ? 100 : 40).isEmpty(),
                "a stair goes down a cliff at the podium's edge: "
                        + GodShrineStructure.stair(paving, column -> column <= 0 ? 100 : 40));
        // A cliff ten columns out: the stair ends before the brink, on the ground.
        IntUnaryOperator brink = column -> column <= 10 ? 100 - Math.max(column, 0) / 2 : 30;
        List<Integer> toBrink = GodShrineStructure.stair(paving, brink);
        walked(helper, "the stair to a brink", paving, toBrink, brink);
        helper.m_246336_(toBrink.size() >= 4 && toBrink.size() <= 10 && footOnTheGround(toBrink, brink),
                "with a cliff ten columns out the stair has " + toBrink.size() + " columns: wanted it to end before the"
                        + " brink, on the ground - " + toBrink);
        // A flank that turns into a mountainside: the stair stops where the mountainside begins.
        IntUnaryOperator mountain = column -> column <= 24 ? 98 - Math.max(column, 0) / 2
                : 86 - 2 * (column - 24);
        List<Integer> toMountain = GodShrineStructure.stair(paving, mountain);
        walked(helper, "the stair to a mountainside", paving, toMountain, mountain);
        helper.m_246336_(toMountain.size() >= 12 && toMountain.size() <= 24 && footOnTheGround(toMountain, mountain),
                "on a flank that turns into a mountainside the stair has " + toMountain.size() + " columns: wanted it to follow"
                        + " the flank and stop on the ground where the mountainside begins - " + toMountain);
        // Three blocks in two is too steep for any stair.
        helper.m_246336_(GodShrineStructure.stair(paving, column -> 100 - 3 * Math.max(column, 0) / 2).isEmpty(),
                "a stair flies over a flank of three blocks in two: "
                        + GodShrineStructure.stair(paving, column -> 100 - 3 * Math.max(column, 0) / 2));
        // Rising ground gets at most one column.
        helper.m_246336_(GodShrineStructure.stair(paving, column -> 100 + Math.max(column, 0) / 2).size() <= 1,
                "a stair on ground that rises: "
                        + GodShrineStructure.stair(paving, column -> 100 + Math.max(column, 0) / 2));
        // A real flank: the stair lies at its foot.
        IntUnaryOperator real = column -> A_REAL_FLANK[Math.min(Math.max(column, 0), A_REAL_FLANK.length - 1)];
        // Paving at 164 is three blocks over the first recorded height of 161.
        List<Integer> onReal = GodShrineStructure.stair(164, real);
        int realStairs = walked(helper, "the stair of a real flank", 164, onReal, real);
        int last = onReal.get(onReal.size() - 1);
        // On the recorded flank the stair must lie exactly on its last column's ground and end
        // within one half-block of the surface past it, which is stricter than `footOnTheGround`.
        helper.m_246336_(realStairs >= 4 && onReal.size() < 64
                        && last == GodShrineStructure.lying(real.applyAsInt(onReal.size()))
                        && last - GodShrineStructure.surface(real.applyAsInt(onReal.size() + 1)) <= 1,
                "on a real flank the stair has " + onReal.size() + " columns, " + realStairs
                        + " of stairs, and ends at " + last + " half-blocks over ground at " + real.applyAsInt(onReal.size())
                        + ": it does not lie at the flank's foot - " + onReal);
        helper.m_246336_(onReal.equals(GodShrineStructure.stair(164, real)), "asked twice, a stair gave two answers");
        helper.m_177412_();
    }

    /** The first Sanctuary found ring by ring around the origin's cell, or null. */
    private static UpperYardLandmarks.GodShrine nearestShrine(ServerLevel sky) {
        // Searches square rings by Chebyshev distance from cell 0, 0, so a nearer ring always
        // wins; within a ring cells are tried by ascending cx, then cz, which fixes which of two
        // equally near shrines is returned.
        long seed = worldSeed(sky);
        for (int ring = 0; ring <= CELLS; ring++) {
            for (int cx = -ring; cx <= ring; cx++) for (int cz = -ring; cz <= ring; cz++) {
                // Each ring walks its whole square and skips the inner cells, leaving only the
                // border at distance `ring`.
                if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) continue;
                UpperYardLandmarks.GodShrine shrine = UpperYardLandmarks.godShrine(seed,
                        IslandCells.grid().cell(seed, cx, cz));
                if (shrine != null) return shrine;
            }
        }
        return null;
    }

    /** Whether a block is natural ground rather than masonry. */
    private static boolean isGround(BlockState state) {
        // A block counts as ground when it carries either of two block tags; the stair and podium
        // checks below use this to tell natural terrain from masonry.
        return state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_13061_);
    }

    /** Builds the nearest Sanctuary in the world and checks it against the
     *  site the model computes: its paving, furniture, guard posts, podium
     *  and great stair. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 2400)
    public static void theSanctuaryStandsOnItsSummit(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        UpperYardLandmarks.GodShrine shrine = nearestShrine(sky);
        // Fails early when no Sanctuary lies within the search; the rest of the test uses shrine
        // without null checks.
        helper.m_246336_(shrine != null, "no Upper Yard with the Sanctuary within " + CELLS + " cells - abstaining");
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_)
                .m_6246_(SkyStructureData.GODS_SHRINE);
        Set<ResourceLocation> biomes = new HashSet<>();
        // The structure's allowed biomes must be exactly the two Upper Yard biome keys;
        // `orElseThrow` fails on any biome entry without a key.
        structure.m_226559_().forEach(biome -> biomes.add(biome.m_203543_().orElseThrow().m_135782_()));
        helper.m_246336_(biomes.equals(Set.of(SkyWorldgenKeys.UPPER_YARD.m_135782_(), SkyWorldgenKeys.UPPER_YARD_HEIGHTS.m_135782_())),
                "the Sanctuary's structure is allowed in " + biomes);
        String who = "the Sanctuary of the summit at " + shrine.x() + ", " + shrine.z();
        // Generates the shrine's own chunk first so its structure start can be read from the chunk
        // that holds the summit.
        SkyGameTests.generate(sky, shrine.x(), shrine.z());
        StructureStart start = sky.m_215010_().m_220477_(
                        new ChunkPos(shrine.x() >> 4, shrine.z() >> 4), s -> s == structure)
                .stream().findFirst().orElse(null);
        helper.m_246336_(start != null && start.m_73603_(), who + " was not built");
        GodShrinePiece piece = null;
        GodShrineStairPiece stair = null;
        // Scans the start's pieces for the platform and the stair piece; if a type occurs twice,
        // the last one wins.
        for (StructurePiece part : start.m_73602_()) {
            piece = part instanceof GodShrinePiece p ? p : piece;
            stair = part instanceof GodShrineStairPiece s ? s : stair;
        }
        helper.m_246336_(piece != null, "the pieces of " + who + " are " + start.m_73602_());
        // Generate every chunk the build touches, and one around it.
        BoundingBox all = start.m_73601_();
        for (int cx = (all.m_162395_() >> 4) - 1; cx <= (all.m_162399_() >> 4) + 1; cx++) {
            for (int cz = (all.m_162398_() >> 4) - 1; cz <= (all.m_162401_() >> 4) + 1; cz++) {
                SkyGameTests.generate(sky, cx << 4, cz << 4);
            }
        }
        ChunkGenerator generator = sky.m_7726_().m_8481_();
        RandomState random = sky.m_7726_().m_214994_();
        // Recomputes the site from the generator's worldgen ocean-floor heights with the level's
        // random state, so the built pieces can be compared with what the model asks for on this
        // ground.
        GodShrineStructure.Site site = GodShrineStructure.site(shrine,
                (x, z) -> generator.m_223235_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, sky, random));
        BoundingBox box = piece.m_73547_();
        // The piece must stand at the site's x and z and be paved at its height, and the site may
        // stray from the summit by at most 16 blocks on each axis.
        helper.m_246336_(box.m_162394_().m_123341_() == site.x() && box.m_162394_().m_123343_() == site.z()
                        && piece.pavingY() == site.pavingY() && Math.abs(site.x() - shrine.x()) <= 16
                        && Math.abs(site.z() - shrine.z()) <= 16,
                who + " stands in " + box + ", paved at " + piece.pavingY() + ": its site is " + site);
        // A missing stair piece counts as zero columns, which a site with `steps() == 0` accepts.
        helper.m_246336_((stair == null ? 0 : stair.steps()) == site.steps(),
                who + ": a stair of " + (stair == null ? 0 : stair.steps()) + " columns for a site that asks "
                        + site.steps());
        int paving = site.pavingY();
        int paved = 0, plaques = 0, drums = 0, chests = 0;
        String outOfIt = "";
        for (BlockPos at : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            BlockState state = sky.m_8055_(at);
            // Only blocks at the paving height are counted, and only the three paving blocks; the
            // total must equal the 33 × 35 footprint.
            if (at.m_123342_() == paving) {
                paved += state.m_60713_(SkyVillageBlocks.CUT_CLOUD.get())
                        || state.m_60713_(SkyVillageBlocks.CLOUD_BRICK.get())
                        || state.m_60713_(SkyVillageBlocks.COLOURED_SHELL_TILES
                                .get(SkyVillageBlocks.ShellColour.AMBER).get()) ? 1 : 0;
            }
            // Nothing of the summit's ground, nor what grows on it, rises
            // above the paving.
            if (at.m_123342_() > paving && (isGround(state) || state.m_204336_(BlockTags.f_13106_))
                    && outOfIt.isEmpty()) {
                outOfIt = state.m_60734_() + " at " + at.m_123344_();
            }
            plaques += state.m_60713_(SkyVillageBlocks.SHRINE_PLAQUE.get()) ? 1 : 0;
            drums += state.m_60713_(SkyVillageBlocks.THUNDER_DRUM.get()) ? 1 : 0;
            if (state.m_60713_(Blocks.f_50087_)) {
                chests++;
                // The chest must hold a chest block entity whose saved data names the Sanctuary's
                // loot table.
                helper.m_246336_(sky.m_7702_(at) instanceof ChestBlockEntity chest
                                && chest.m_187482_().m_128461_("LootTable")
                                .equals(SkyChestLoot.GODS_SHRINE.toString()),
                        who + ": its chest at " + at.m_123344_() + " does not draw from " + SkyChestLoot.GODS_SHRINE);
            }
        }
        helper.m_246336_(paved == 33 * 35, who + ": " + paved + " blocks of paving at " + paving
                + " for an esplanade of " + (33 * 35));
        helper.m_246336_(outOfIt.isEmpty(), who + ": the summit stands out of its esplanade - " + outOfIt);
        helper.m_246336_(plaques == 1 && drums == 4 && chests == 1,
                who + " has " + plaques + " plaques, " + drums + " thunder drums and " + chests + " chests");
        // Five spawner posts: four soldiers and the commander.
        Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));
        int posts = 0;
        for (BlockPos at : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            posts += sky.m_8055_(at).m_60713_(spawner) ? 1 : 0;
        }
        helper.m_246336_(posts == 5, who + " has " + posts + " posts for its guard, wanted four soldiers' and the commander's");
        // Every column of the podium's edge, with the masonry carried down
        // under it, ends on something solid.
        int hanging = 0;
        int deepest = 0;
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
            // Skips inner columns so that only the four edge rows of the box are checked.
            if (x != box.m_162395_() && x != box.m_162399_() && z != box.m_162398_() && z != box.m_162401_()) continue;
            int depth = 0;
            // Walks down through cloud brick from just under the box's floor; the first block that
            // is not brick must pass both state tests or the column counts as hanging, while
            // deepest only feeds the message.
            while (sky.m_8055_(new BlockPos(x, box.m_162396_() - 1 - depth, z))
                    .m_60713_(SkyVillageBlocks.CLOUD_BRICK.get())) depth++;
            deepest = Math.max(deepest, depth);
            BlockState under = sky.m_8055_(new BlockPos(x, box.m_162396_() - 1 - depth, z));
            hanging += under.m_60795_() || under.m_247087_() ? 1 : 0;
        }
        helper.m_246336_(hanging == 0, who + ": " + hanging + " columns of its podium's edge end over nothing"
                + " (masonry carried down " + deepest + " at most)");
        // Every column of the great stair is the tread cut for its level,
        // clear above and standing on something, and its foot lands on the
        // ground rather than on a pier.
        Direction way = site.way(), side = way.m_122427_();
        // Same flank reading as in the site test, but taken from the generator's heights, so the
        // stair built in the world is checked against the ground it was fitted to.
        IntUnaryOperator flank = (column) -> generator.m_223235_(
             site.x() + way.m_122429_() * (17 + column), site.z() + way.m_122431_() * (17 + column),
             Heightmap.Types.OCEAN_FLOOR_WG, sky, random);
        walked(helper, "the stair of " + who, paving, site.stair(), flank);
        int before = GodShrineStructure.esplanade(paving);
        // Replays the stair from the esplanade's level, since each column's tread depends on the
        // level of the one before it.
        for (int step = 1; step <= site.steps(); step++) {
            int level = site.stair().get(step - 1);
            GodShrineStructure.Tread tread = GodShrineStructure.tread(before, level);
            before = level;
            int treadY = GodShrineStructure.treadY(level);
            // Each column is nine blocks wide, four on either side of the stair's axis, at
            // `treadY` of its level.
            for (int across = -4; across <= 4; across++) {
                BlockPos at = new BlockPos(site.x() + way.m_122429_() * (17 + step) + side.m_122429_() * across,
                        treadY, site.z() + way.m_122431_() * (17 + step) + side.m_122431_() * across);
                BlockState state = sky.m_8055_(at);
                // A BLOCK tread must be a full cut cloud block, a SLAB a bottom slab, and STAIRS a
                // bottom-half stair facing the reverse of the stair's direction, back toward the
                // esplanade.
                boolean right = switch (tread) {
                    case BLOCK -> state.m_60713_(SkyVillageBlocks.CUT_CLOUD.get());
                    case SLAB -> state.m_60713_(SkyVillageBlocks.CUT_CLOUD_SLAB.get())
                            && state.m_61143_(SlabBlock.f_56353_) == SlabType.BOTTOM;
                    case STAIRS -> state.m_60713_(SkyVillageBlocks.CUT_CLOUD_STAIRS.get())
                            && state.m_61143_(StairBlock.f_56842_) == Half.BOTTOM
                            && state.m_61143_(StairBlock.f_56841_) == way.m_122424_();
                };
                helper.m_246336_(right,
                        who + ": column " + step + " of its stair, a " + tread + " at " + level
                        + " half-blocks, is " + state + " at " + at.m_123344_());
                // Three blocks of headroom over every tread must hold no ground or tagged growth.
                for (int up = 1; up <= 3; up++) {
                    BlockState over = sky.m_8055_(at.m_6630_(up));
                    helper.m_246336_(!isGround(over) && !over.m_204336_(BlockTags.f_13106_),
                                    who + ": " + over.m_60734_() + " stands " + up + " over column " + step
                                    + " of its stair, at " + at.m_6630_(up).m_123344_());
                }
                // The block under each tread must pass both state tests, so no tread is left
                // floating.
                BlockState under = sky.m_8055_(at.m_7495_());
                helper.m_246336_(!under.m_60795_() && !under.m_247087_(),
                        who + ": column " + step + " of its stair stands on " + under.m_60734_()
                        + " at " + at.m_7495_().m_123344_());
            }
        }
        if (site.steps() > 0) {
            int last = site.stair().get(site.steps() - 1);
            // The foot lies 17 + steps blocks out: the esplanade's half-length plus one block per
            // column.
            int out = 17 + site.steps();
            BlockPos foot = new BlockPos(site.x() + way.m_122429_() * out,
                    GodShrineStructure.treadY(last), site.z() + way.m_122431_() * out);
            int pier = 0;
            while (sky.m_8055_(foot.m_6625_(1 + pier)).m_60713_(SkyVillageBlocks.CLOUD_BRICK.get())) pier++;
            helper.m_246336_(pier <= 1, who + ": its stair ends on a pier of " + pier + " blocks of masonry, at "
                    + foot.m_123344_() + " - " + site.stair());
            // Starts eight blocks above the foot, one column further out, and moves down until it
            // meets ground or reaches 16 blocks under the foot.
            BlockPos.MutableBlockPos past = new BlockPos.MutableBlockPos(
                    foot.m_123341_() + way.m_122429_(), foot.m_123342_() + 8, foot.m_123343_() + way.m_122431_());
            while (past.m_123342_() > foot.m_123342_() - 16 && !isGround(sky.m_8055_(past))) {
                past.m_122173_(Direction.DOWN);
            }
            // If no ground was found the probe stops 16 blocks under the foot, which fails this
            // check.
            helper.m_246336_(last - GodShrineStructure.surface(past.m_123342_()) <= 2,
                    who + ": its stair ends at " + last + " half-blocks and the ground past it is at "
                            + past.m_123342_() + " - it does not land: " + site.stair());
        }
        helper.m_177412_();
    }

    /** Every block of the template holds on to its base, and every guard
     *  post and bed can be walked to from the top of the stair. */
    @GameTest(m_177046_ = FLOOR)
    public static void theSanctuaryHoldsTogetherAndItsWingsAreEntered(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        // The template is read through the level's template manager by its resource id.
        StructureTemplate template = sky.m_215082_()
                .m_230407_(new ResourceLocation("inosky", "upper_yard/gods_shrine")).orElse(null);
        helper.m_246336_(template != null, "no template upper_yard/gods_shrine");
        // Works on the template's saved form: each block entry holds an index into the palette and
        // a list of three ints for its position; tag type 10 is a compound and 3 an int.
        CompoundTag saved = template.m_74618_(new CompoundTag());
        ListTag palette = saved.m_128437_("palette", 10);
        Map<BlockPos, String> blocks = new HashMap<>();
        for (Tag tag : saved.m_128437_("blocks", 10)) {
            CompoundTag block = (CompoundTag) tag;
            String name = palette.m_128728_(block.m_128451_("state")).m_128461_("Name");
            // Air entries are dropped, so `blocks` holds only solid template blocks and a position
            // missing from it counts as free.
            if (!name.equals("minecraft:air")) {
                ListTag pos = block.m_128437_("pos", 3);
                blocks.put(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)), name);
            }
        }
        // Over 9000 non-air blocks guards against loading a near-empty template.
        helper.m_246336_(blocks.size() > 9000, "the Sanctuary's template holds " + blocks.size() + " blocks");
        // Flood from the base through touching blocks: what is not reached floats.
        Set<BlockPos> held = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        for (BlockPos pos : blocks.keySet()) {
            if (pos.m_123342_() == 0) {
                held.add(pos);
                open.add(pos);
            }
        }
        while (!open.isEmpty()) {
            BlockPos pos = open.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.m_121945_(direction);
                if (blocks.containsKey(next) && held.add(next)) {
                    open.add(next);
                }
            }
        }
        // Unreached blocks are tallied by name in a TreeMap so the message lists them in sorted
        // order; first keeps the smallest position by `compareTo` so the reported block does not
        // depend on map order.
        Map<String, Integer> loose = new TreeMap<>();
        BlockPos first = null;
        for (Map.Entry<BlockPos, String> block : blocks.entrySet()) {
            if (!held.contains(block.getKey())) {
                loose.merge(block.getValue(), 1, Integer::sum);
                first = first != null && block.getKey().compareTo(first) >= 0 ? first : block.getKey();
            }
        }
        helper.m_246336_(loose.isEmpty(),
                "in the Sanctuary's template, blocks that hold on to nothing that reaches its base: " + loose
                        + ", the first at " + (first == null ? "" : first.m_123344_()) + " - a roof that flies over its walls");
        // A place is stood on when it and the block over it are free and the
        // block under it is something to stand on; walks go one block up or down.
        int paving = 7;
        Predicate<BlockPos> free = at -> !blocks.containsKey(at);
        // A place is standable when it and the block above it are free and the block under it
        // exists and is no wall, lantern or campfire, which cannot be walked on.
        Predicate<BlockPos> stood = at -> {
            String under = blocks.get(at.m_7495_());
            return free.test(at) && free.test(at.m_7494_()) && under != null && !under.endsWith("_wall")
                    && !under.endsWith("lantern") && !under.endsWith("campfire");
        };
        BlockPos top = new BlockPos(16, paving + 1, 0);
        helper.m_246336_(stood.test(top),
                "nobody stands at the top of the stair, " + top.m_123344_() + " in the template: "
                        + blocks.get(top) + " on " + blocks.get(top.m_7495_()));
        Set<BlockPos> walked = new HashSet<>(List.of(top));
        open.add(top);
        // Reuses the now empty queue for a second breadth-first walk over standable places.
        while (!open.isEmpty()) {
            BlockPos pos = open.poll();
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos next = pos.m_121945_(direction).m_6630_(dy);
                    // A step up needs the block two above the current place free for the head; a
                    // step down needs the block two above the target free, so a walker never
                    // passes through a one-block gap.
                    if (stood.test(next) && (dy <= 0 || free.test(pos.m_6630_(2)))
                            && (dy >= 0 || free.test(next.m_6630_(2))) && walked.add(next)) {
                        open.add(next);
                    }
                }
            }
        }
        int posts = 0, beds = 0;
        // Posts and beds are reached when any of their four horizontal neighbours has been walked
        // to; the posts or beds themselves are not free and cannot be stood in.
        for (Map.Entry<BlockPos, String> block : blocks.entrySet()) {
            boolean post = block.getValue().equals("mineminenomi:custom_spawner");
            boolean bed = block.getValue().endsWith("_bed");
            if (!post && !bed) continue;
            posts += post ? 1 : 0;
            beds += bed ? 1 : 0;
            boolean reached = false;
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                reached |= walked.contains(block.getKey().m_121945_(direction));
            }
            helper.m_246336_(reached,
                    "in the Sanctuary's template, the " + block.getValue() + " at "
                            + block.getKey().m_123344_() + " is walked to from nowhere: " + walked.size()
                            + " places are walked from the top of the stair, none beside it - a wing whose door opens on a wall");
        }
        // Five posts, four bed halves and more than 600 reachable places are wanted.
        helper.m_246336_(posts == 5 && beds == 4 && walked.size() > 600,
                posts + " posts and " + beds + " halves of beds in the Sanctuary's template, " + walked.size()
                        + " places walked");
        helper.m_177412_();
    }

    /** The Sanctuary's chest draws only gold, a purse, dials, boxes and urns,
     *  about as richly as the Giant Jack's bell. */
    @GameTest(m_177046_ = FLOOR)
    public static void theSanctuarysTreasureIsAsRichAsTheJacksBell(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        LootTable table = level.m_7654_().m_278653_().m_278676_(SkyChestLoot.GODS_SHRINE);
        // An unknown or rejected table comes back as the shared empty table, which the check
        // detects by identity.
        helper.m_246336_(table != LootTable.f_79105_,
                SkyChestLoot.GODS_SHRINE + " does not exist, or failed validation and was dropped");
        Set<String> allowed = Set.of("minecraft:gold_nugget", "minecraft:gold_ingot", "minecraft:raw_gold",
                "mineminenomi:extol_pouch", "mineminenomi:axe_dial", "mineminenomi:flash_dial",
                "mineminenomi:breath_dial", "mineminenomi:eisen_dial", "mineminenomi:wooden_box",
                "mineminenomi:iron_box", "mineminenomi:golden_box");
        // 4000 chests are drawn; the totals at the end are checked against bands around their
        // expected means.
        int draws = 4000;
        int boxed = 0, goldenChests = 0, dials = 0;
        for (int draw = 0; draw < draws; draw++) {
            // Each draw gets its own seed from the draw number, so the run repeats exactly and a
            // failing draw can be named in the message.
            long seed = draw * -7046029254386353131L;
            // The loot origin is the centre of a block in the test area, and the parameters use
            // the chest context set.
            LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(helper.m_177449_(new BlockPos(1, 2, 1))))
                    .m_287235_(LootContextParamSets.f_81411_);
            int boxes = 0, golden = 0, purses = 0, gold = 0;
            for (ItemStack stack : table.m_287214_(params, seed)) {
                if (stack.m_41619_()) continue;
                String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                // Every item must be on the allowed list or be an urn that `SkyUrns` recognises by
                // its motif.
                helper.m_246336_(allowed.contains(id) || SkyUrns.motifOf(stack) != null,
                        "the Sanctuary's treasure holds " + stack + " (draw " + seed + ")");
                // Boxes, gold and dials are counted by stack size, purses and golden boxes by
                // stack; gold counts ids containing "gold" other than boxes, so a golden box never
                // adds to the gold total.
                boxes += id.endsWith("_box") ? stack.m_41613_() : 0;
                golden += id.equals("mineminenomi:golden_box") ? 1 : 0;
                purses += id.equals("mineminenomi:extol_pouch") ? 1 : 0;
                gold += id.contains("gold") && !id.endsWith("_box") ? stack.m_41613_() : 0;
                dials += id.endsWith("_dial") ? stack.m_41613_() : 0;
            }
            // Each chest must hold one or two boxes, exactly one purse stack and at least four
            // pieces of gold.
            helper.m_246336_(boxes >= 1 && boxes <= 2 && purses == 1 && gold >= 4,
                    "a chest of the Sanctuary (draw " + seed + "): " + boxes + " boxes, " + purses + " purses, " + gold
                            + " of gold - wanted one or two boxes, one purse, gold");
            boxed += boxes;
            goldenChests += golden > 0 ? 1 : 0;
        }
        // 5800 to 6200 boxes in 4000 chests is an average of 1.45 to 1.55, around three boxes for
        // every two chests.
        helper.m_246336_(boxed >= 5800 && boxed <= 6200,
                boxed + " boxes in " + draws + " chests, wanted three for two chests");
        // 1450 to 1800 chests out of 4000 is 36.25 % to 45 %, a band around the 40 % rate the
        // message names.
        helper.m_246336_(goldenChests >= 1450 && goldenChests <= 1800,
                goldenChests + " chests with a Golden Box in " + draws + ", off the 40 % of the Giant Jack's bell");
        // Dials must fall strictly between 4000 and 12000, an average above one and below three
        // per chest.
        helper.m_246336_(dials > draws && dials < draws * 3,
                dials + " dials in " + draws + " chests, wanted one or two a chest");
        helper.m_177412_();
    }
}
