package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.datagen.SkyChestLoot;
import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.structures.BirkaBuildingPiece;
import com.garrezo.inosky.structures.BirkaVaultPiece;
import com.garrezo.inosky.worldgen.BirkaRuin;
import com.garrezo.inosky.worldgen.BirkaScarFeature;
import com.garrezo.inosky.worldgen.BirkaScars;
import com.garrezo.inosky.worldgen.BirkaTown;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Scenario coverage for Birka's towns — the buildings round each ruined island's crater, and the
 * vault under the crater's heart.
 *
 * <p>The town plan is pure data, so it is checked against the ruined Birkan islands nearest the
 * origin: every plot stands with its four corners on the plateau and clear of every other, its
 * temple is its first and its only one, no house turns its back on its crater, and the gentler the
 * blow the better a building keeps. And the building pieces are stamped from the real templates, on
 * a real island: every block, every cut and every chest is checked against the plan, and every
 * standing block must rest on something.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyBirkaTownGameTests {

    /**
     * The game tests run on the template named here, and every one of them leaves its own
     * structure aside, reading and writing the sky level or the loot tables instead.
     */
    private static final String FLOOR = "empty";

    /** Cells scanned for Birkan islands, each way from the origin. */
    private static final int CELLS = 40;

    /**
     * The class only holds static game tests and is never instantiated.
     */
    private SkyBirkaTownGameTests() {}

    /**
     * The scenarios read the sky dimension through the server, not the test's own level, because
     * the towns and their vaults only generate there.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * The islands, plots and ruins are pure functions of this seed, so each test replays what the
     * world itself generated.
     */
    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }

    /** The Birkan islands within {@link #CELLS} cells that the ocean lets stand: ruined ones, then inhabited ones. */
    private static List<List<AkumaCells.Cell>> birkas(long seed) {
        // Cells are sorted into two lists so that callers can take the ruined ones nearest the
        // origin first while still counting the inhabited ones.
        List<AkumaCells.Cell> ruined = new ArrayList<>();
        List<AkumaCells.Cell> inhabited = new ArrayList<>();
        for (int x = -CELLS; x <= CELLS; x++) {
            for (int z = -CELLS; z <= CELLS; z++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, x, z);
                // A cell counts only if it is active, its centre lies where the ocean filter lets
                // islands stand, and its kind is Birka; the ratio count further down skips the
                // ocean filter on purpose, so the two totals differ.
                if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
                        || IslandCells.kindOf(cell) != IslandCells.IslandKind.BIRKA) {
                    continue;
                }
                (IslandCells.inhabited(cell) ? inhabited : ruined).add(cell);
            }
        }
        // Ruined islands nearest the origin first.
        ruined.sort((a, b) -> Long.compare((long) a.centerX() * a.centerX() + (long) a.centerZ() * a.centerZ(),
                (long) b.centerX() * b.centerX() + (long) b.centerZ() * b.centerZ()));
        // Index 0 holds the ruined islands and index 1 the inhabited ones; callers rely on that
        // order.
        return List.of(ruined, inhabited);
    }

    /** Whether the state is one of Birka's building blocks. */
    private static boolean masonry(BlockState state) {
        // The test is a plain membership check across every registered Birkan block, so it holds
        // whatever new block is added to that list.
        for (RegistryObject<? extends Block> block : SkyBirkaBlocks.all()) {
            if (state.m_60713_(block.get())) return true;
        }
        return false;
    }

    /**
     * The long timeout covers scanning some 6,500 cells twice and planning thirty towns in a
     * single tick.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void aBirkanTownRingsItsCrater(GameTestHelper helper) {
        long seed = worldSeed(skypiea(helper));
        List<List<AkumaCells.Cell>> islands = birkas(seed);
        List<AkumaCells.Cell> ruined = islands.get(0);
        int all = ruined.size() + islands.get(1).size();
        // Without enough islands the ratios below would rest on too few samples to mean anything,
        // so the test fails up front rather than passing on noise.
        helper.m_246336_(all >= 15 && ruined.size() >= 10,
                "only " + all + " Birkan islands within " + CELLS + " cells, " + ruined.size() + " of them in ruins: nothing to count");

        // About a fifth of the Birkan cells are inhabited; the others are in ruins.
        int cells = 0;
        // This second scan drops the ocean filter, so the inhabited share is measured over every
        // Birkan cell in the square, not only the ones that stand.
        int lived = 0;
        for (int x = -CELLS; x <= CELLS; x++) {
            for (int z = -CELLS; z <= CELLS; z++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, x, z);
                if (!cell.active() || IslandCells.kindOf(cell) != IslandCells.IslandKind.BIRKA) continue;
                cells++;
                lived += IslandCells.inhabited(cell) ? 1 : 0;
            }
        }
        // The 13 to 27 percent band brackets one in five; comparing lived * 100 against cells * 13
        // keeps the test in integer arithmetic.
        helper.m_246336_(cells >= 150 && lived * 100 >= cells * 13 && lived * 100 <= cells * 27,
                lived + " of " + cells + " Birkan cells are inhabited, wanted one in five - the others are in ruins");

        // No town starts at an inhabited island's crater.
        for (AkumaCells.Cell cell : islands.get(1)) {
            // The crater centre is floored before shifting, because a plain cast truncates towards
            // zero and would put a negative coordinate in the wrong chunk; -0.5 must land in chunk
            // -1.
            BirkaScars.Great crater = BirkaScars.of(seed, cell).great;
            // A town is looked up by the chunk of its crater's heart, so a null here means no ruin
            // start is planned over an inhabited island.
            helper.m_246336_(BirkaTown.townIn(seed, (int) Math.floor(crater.x()) >> 4, (int) Math.floor(crater.z()) >> 4) == null,
                    "the inhabited Birkan island at " + cell.centerX() + ", " + cell.centerZ() + " has ruins");
        }

        // The per-kind counts are indexed by ordinal, so the array follows the enum and has to
        // grow with it.
        int[] byKind = new int[BirkaTown.Kind.values().length];
        // Three rows are assumed throughout, matching the three entries of RING_AT that are read
        // here.
        int[] byRing = new int[3];
        int[] wanted = new int[3];
        int houses = 0;
        int chests = 0;
        int temples = 0;
        int rim = 0;
        int rimCut = 0;
        int templeColumns = 0;
        int templeCut = 0;
        // Towns are counted separately from cells so that the temple ratio below divides by towns
        // actually planned.
        int towns = 0;
        // The thirty ruined towns nearest the origin.
        for (AkumaCells.Cell cell : ruined.subList(0, Math.min(30, ruined.size()))) {
            // Each town is rebuilt from the seed and cell; the identity check below relies on
            // townIn handing back this very instance, or one equal to it by reference.
            BirkaTown.Town town = BirkaTown.of(seed, cell);
            BirkaScars.Great great = town.great();
            String who = "the town of the Birkan island at " + cell.centerX() + ", " + cell.centerZ() + " (radius " + cell.radius() + ")";

            // The town found from its vault's chunk is this same town.
            towns++;
            // The comparison is by reference, so it passes only if the lookup by vault chunk
            // returns the same object the plan produced.
            helper.m_246336_(town == BirkaTown.townIn(seed, town.vaultX() >> 4, town.vaultZ() >> 4),
                    who + " is not the town that starts in its own crater's chunk");

            // A large island holds some thirty to forty buildings.
            if (cell.radius() >= 140) {
                // The band of 18 to 52 is deliberately loose around thirty to forty, because plots
                // drop out where the plateau or other plots block them.
                helper.m_246336_(town.plots().size() >= 18 && town.plots().size() <= 52,
                        who + " has " + town.plots().size() + " buildings, wanted some thirty to forty");
            }

            for (int ring = 0; ring < 3; ring++) {
                // The plots a row has room for are its circumference over the spacing, 16 blocks
                // on the first row and 19 on the outer ones; for a crater of radius 40 with
                // RING_AT 1.0 that is 2π·40/16, about 15.
                wanted[ring] += (int) (2.0 * Math.PI * BirkaTown.RING_AT[ring] * great.radius() / (ring == 0 ? 16.0 : 19.0));
            }

            // Plot order matters: the temple check and the no-overlap check both depend on the
            // index i.
            for (int i = 0; i < town.plots().size(); i++) {
                BirkaTown.Plot plot = town.plots().get(i);
                // The plot's kind and minimum corner go into every message so that a failure names
                // the exact building.
                String what = who + ": its " + plot.kind() + " at " + plot.minX() + ", " + plot.minZ();

                // The temple is the town's first plot, and its only one.
                helper.m_246336_((plot.kind() == BirkaTown.Kind.TEMPLE) == (i == 0 && town.temple() == plot),
                        what + " is plot " + i + ": the temple is the town's first, and its only one");

                // Turned a quarter, a building lies the other way round.
                boolean turned = plot.rotation() == Rotation.CLOCKWISE_90 || plot.rotation() == Rotation.COUNTERCLOCKWISE_90;
                // A quarter turn swaps width and depth, while NONE and CLOCKWISE_180 keep them.
                int sizeX = turned ? plot.kind().depth : plot.kind().width;
                int sizeZ = turned ? plot.kind().width : plot.kind().depth;
                // The plot's stored size must agree with its kind and rotation, because the pieces
                // are stamped from that size.
                helper.m_246336_(plot.sizeX() == sizeX && plot.sizeZ() == sizeZ,
                        what + " is " + plot.sizeX() + " by " + plot.sizeZ() + ", turned " + plot.rotation());

                // No plot touches an earlier one.
                for (int j = 0; j < i; j++) {
                    // Each pair is checked once, the later plot against every earlier one.
                    BirkaTown.Plot other = town.plots().get(j);
                    // The +1 demands a gap of at least one column on some axis, so plots that
                    // merely share an edge also fail.
                    helper.m_246336_(plot.minX() > other.maxX() + 1 || other.minX() > plot.maxX() + 1
                                    || plot.minZ() > other.maxZ() + 1 || other.minZ() > plot.maxZ() + 1,
                            what + " is in the walls of the " + other.kind() + " at " + other.minX() + ", " + other.minZ());
                }

                // Its columns in the bowl are counted, and its corners stand on this island's plateau.
                int dug = 0;
                // A column is in the bowl where dig returns a negative value; the count feeds the
                // row and temple checks below.
                for (int x = plot.minX(); x <= plot.maxX(); x++) {
                    for (int z = plot.minZ(); z <= plot.maxZ(); z++) {
                        dug += BirkaScars.dig(seed, cell, x, z) < 0 ? 1 : 0;
                    }
                }
                // Only the four corners are checked, on the understanding that a plot whose
                // corners lie on the plateau lies on it throughout.
                for (int x : new int[] {plot.minX(), plot.maxX()}) {
                    for (int z : new int[] {plot.minZ(), plot.maxZ()}) {
                        // A corner must belong to this very island and sit where the mask exceeds
                        // 0.36, which keeps plots off the island's fringe.
                        helper.m_246336_(cell.equals(BirkaScars.birkaAt(seed, x, z)) && IslandCells.mask(seed, x, z, SkyOcean.FILTER) > 0.36,
                                what + " has a corner off the plateau, at " + x + ", " + z + " (mask "
                                        + IslandCells.mask(seed, x, z, SkyOcean.FILTER) + ")");
                    }
                }

                // The blast's direction is the unit vector from the plot's centre to its crater's heart.
                double centreX = plot.minX() + plot.sizeX() / 2.0;
                // The centre is the middle of the plot's footprint, and plotting the blast from
                // there must land exactly on the crater's heart.
                double centreZ = plot.minZ() + plot.sizeZ() / 2.0;
                // far is the distance from the plot's centre to the crater's heart, and it is used
                // again for the row distances below.
                double far = Math.hypot(great.x() - centreX, great.z() - centreZ);
                // The blast vector must have unit length, and stepping far along it from the
                // plot's centre must land on the heart to within 1e-6.
                helper.m_246336_(Math.abs(Math.hypot(plot.blastX(), plot.blastZ()) - 1.0) < 1e-6
                                && Math.abs(centreX + plot.blastX() * far - great.x()) < 1e-6
                                && Math.abs(centreZ + plot.blastZ() * far - great.z()) < 1e-6,
                        what + ": the lightning took it from " + plot.blastX() + ", " + plot.blastZ() + " - not from its crater");

                // A building of the first row stands on the rim: up to 2.5 blocks inside it, or nine past it.
                double heading = Math.atan2(centreZ - great.z(), centreX - great.x());
                // rim gives the bowl's edge along this heading, and may differ from great.radius()
                // on an irregular crater.
                double edge = BirkaTown.rim(seed, cell, great, heading);
                // Row 0 is measured against the bowl's actual edge, while the outer rows are
                // measured against their nominal ring distance.
                if (plot.ring() == 0) {
                    // The range runs from 2.5 blocks inside the edge to 9 blocks outside it, so
                    // the first row may be partly cut by the bowl.
                    helper.m_246336_(far >= edge - 2.5 && far <= edge + 9.0,
                            what + " is of the first row and stands " + String.format("%.1f", far)
                                    + " from the heart, where the bowl ends at " + String.format("%.1f", edge));
                } else {
                    // The outer rows stand at their ring's distance, clear of the bowl.
                    helper.m_246336_(Math.abs(far - BirkaTown.RING_AT[plot.ring()] * great.radius()) <= 4.0,
                            what + " is of row " + plot.ring() + " and stands " + String.format("%.1f", far)
                                    + " from the heart of a crater of radius " + great.radius());
                    // The outer rows must lie wholly outside the bowl.
                    helper.m_246336_(dug == 0, what + " is of row " + plot.ring() + " and " + dug + " of its columns are in the bowl");
                }

                // Every building was hit, and nothing was hit hard enough to raze.
                helper.m_246336_(plot.severity() > 0.30 && plot.severity() < 0.95,
                        what + " was broken with severity " + plot.severity());
                // Temples are counted by kind as well, but the design ratio below reads only the
                // three house kinds.
                byKind[plot.kind().ordinal()]++;
                // Temple and house statistics are kept apart, because the temple has fixed rules
                // of its own.
                if (plot.kind() == BirkaTown.Kind.TEMPLE) {
                    // A temple is counted only when it passes the first-plot check above; the
                    // equality test there allows it nowhere else.
                    temples++;
                    // The temple's columns are summed across towns, to measure how much of it the
                    // bowl takes.
                    templeColumns += plot.sizeX() * plot.sizeZ();
                    // The temple's dug columns come from the bowl scan above.
                    templeCut += dug;
                    // The temple holds no chest, stands in the first row, and is struck with a set severity.
                    helper.m_246336_(!plot.chest() && plot.ring() == 0 && plot.severity() == 0.45,
                            what + ": chest " + plot.chest() + ", row " + plot.ring() + ", severity " + plot.severity());
                    // Its long side faces its crater.
                    helper.m_246336_(Math.abs(plot.sizeX() > plot.sizeZ() ? plot.blastX() : plot.blastZ()) >= 0.6,
                            what + " is " + plot.sizeX() + " by " + plot.sizeZ()
                                    + " and its crater lies " + plot.blastX() + ", " + plot.blastZ() + " from it: it shows the crater a side");
                } else {
                    // Only non-temple plots count as houses, so the ring, chest and design ratios
                    // leave the temple out.
                    houses++;
                    // Chests are counted over houses only, since a temple never holds one.
                    chests += plot.chest() ? 1 : 0;
                    // Ring counts are compared against the room per row worked out above.
                    byRing[plot.ring()]++;
                    // rim counts first-row houses, and rimCut counts those the bowl cuts at least
                    // one column of.
                    rim += plot.ring() == 0 ? 1 : 0;
                    // rimCut is bounded above by rim, because a house is counted only when it is
                    // in row 0.
                    rimCut += plot.ring() == 0 && dug > 0 ? 1 : 0;
                    // A house does not turn its back on its crater.
                    Direction front = plot.front();
                    // looking is the cosine between the house's front and the direction to its
                    // crater; above -0.75 rules out facing within about 41 degrees of straight
                    // away.
                    double looking = front.m_122429_() * plot.blastX() + front.m_122431_() * plot.blastZ();
                    // A front at right angles to the crater passes, since its dot product is near
                    // zero.
                    helper.m_246336_(looking > -0.75,
                            what + " turns its back (" + front + ") on its crater, which lies " + plot.blastX() + ", " + plot.blastZ());
                }
            }
        }

        // A temple to a town, and each row holds its share of the plots it has room for.
        String counted = towns + " towns: " + houses + " houses (" + byRing[0] + ", " + byRing[1] + ", " + byRing[2]
                + " by row, of " + wanted[0] + ", " + wanted[1] + ", " + wanted[2] + " plots), " + temples + " temples";
        // At least eight towns in ten have a temple, out of no fewer than ten towns.
        helper.m_246336_(towns >= 10 && temples * 10 >= towns * 8, counted + ": a town has a temple");
        // Row 0 must fill at least 55 percent of its room; rows 1 and 2 are held inside bands, so
        // the outer rows are neither empty nor packed.
        helper.m_246336_(byRing[0] * 100 >= wanted[0] * 55
                        && byRing[1] * 100 >= wanted[1] * 50 && byRing[1] * 100 <= wanted[1] * 80
                        && byRing[2] * 100 >= wanted[2] * 33 && byRing[2] * 100 <= wanted[2] * 62,
                counted);

        // The designs: five low houses, three stepped, two towers, in ten.
        int low = byKind[BirkaTown.Kind.LOW_HOUSE.ordinal()];
        // Stepped houses make up 20 to 36 percent, around the three in ten wanted.
        int stepped = byKind[BirkaTown.Kind.STEPPED_HOUSE.ordinal()];
        // Towers make up 14 to 28 percent, around the two in ten wanted.
        int tower = byKind[BirkaTown.Kind.TOWER_HOUSE.ordinal()];
        // The bands are about ten points wide on either side, to absorb the variation across
        // thirty towns.
        helper.m_246336_(low * 100 >= houses * 42 && low * 100 <= houses * 60
                        && stepped * 100 >= houses * 20 && stepped * 100 <= houses * 36
                        && tower * 100 >= houses * 14 && tower * 100 <= houses * 28,
                "of " + houses + " houses, " + low + " low, " + stepped + " stepped, " + tower
                        + " towers: wanted five, three and two in ten");

        // Nearly one house in two holds a chest.
        helper.m_246336_(chests * 100 >= houses * 38 && chests * 100 <= houses * 52,
                chests + " of " + houses + " houses hold a chest, wanted 45 in 100");

        // The bowl cuts into a good part of the first row.
        helper.m_246336_(rimCut * 100 >= rim * 25,
                "the bowl cuts " + rimCut + " of the " + rim + " houses of the first row: wanted a good part of them,"
                        + " it is the row on the rim");
        // The bowl takes about half of the temples' columns.
        helper.m_246336_(templeCut * 100 >= templeColumns * 25 && templeCut * 100 <= templeColumns * 65,
                "the bowl takes " + templeCut + " of the temples' " + templeColumns
                        + " columns: wanted about half - one tower gone, one standing");

        // Reaching here means every assertion held; assertions throw, so any failure ends the test
        // before this line.
        helper.m_177412_();
    }

    /**
     * Four kinds times four rotations times twelve trials, each ruined twice, need the long
     * timeout.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void aBirkanBuildingBreaksTowardsItsCrater(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        // The templates come from the server's manager, so this test reads the same files the
        // world stamps.
        StructureTemplateManager templates = sky.m_215082_();

        // Buildings laid out from the plan alone, on a floor at y 90.
        int floor = 90;
        // Units are thousandths of the building that stands, summed over the trials at severity
        // 0.5.
        long gentle = 0; // thousandths of a building standing, struck with severity 0.5
        // hard is summed over the severity 0.8 trials, and there are as many of those as of gentle
        // ones.
        long hard = 0;
        // Only standing blocks above the second course are counted on each side.
        long away = 0; // blocks that stand on the side away from the blast
        // A block within 0.75 of the line through the centre counts on neither side.
        long towards = 0;
        // The column counts are summed over every kind, rotation and trial.
        int inside = 0; // columns of a building's own ground, and of those the burnt ones
        // burntInside is a subset of inside.
        int burntInside = 0;
        // edge counts only the ring of columns exactly three blocks out from the walls.
        int edge = 0;
        // burntEdge is a subset of edge.
        int burntEdge = 0;
        // Every kind in the enum must have a template, so a new kind without one fails here.
        for (BirkaTown.Kind kind : BirkaTown.Kind.values()) {
            // An absent template is turned into null, so that the assertion below reports the
            // missing id.
            StructureTemplate template = templates.m_230407_(BirkaBuildingPiece.id(kind)).orElse(null);
            // The assertion throws on a missing template, so the dereference below is never
            // reached with null.
            helper.m_246336_(template != null, "no template " + BirkaBuildingPiece.id(kind));
            // The template's size must match what the town plans with, or the plots and the
            // stamped buildings would disagree.
            helper.m_246336_(template.m_163801_().m_123341_() == kind.width
                            && template.m_163801_().m_123342_() == kind.height
                            && template.m_163801_().m_123343_() == kind.depth,
                    kind + "'s template is " + template.m_163801_() + ", and the town plans with "
                            + kind.width + " by " + kind.height + " by " + kind.depth);

            // All four rotations are tried, and the two quarter turns swap the footprint.
            for (Rotation rotation : Rotation.values()) {
                // turned must agree with the rule the town check above uses.
                boolean turned = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
                // The size is worked out here to build a plot of the shape the planner would.
                int sizeX = turned ? kind.depth : kind.width;
                // sizeZ takes width when the building is turned a quarter, and depth otherwise.
                int sizeZ = turned ? kind.width : kind.depth;
                // Twelve trials at π/6 apart cover the full circle, with severity alternating
                // between them.
                for (int trial = 0; trial < 12; trial++) {
                    // The 0.2 offset keeps the blast off exact axis directions, where sides would
                    // tie.
                    double angle = trial * Math.PI / 6 + 0.2;
                    // Even trials are gentle at 0.5 and odd ones hard at 0.8, so each direction
                    // pair sees both.
                    double severity = trial % 2 == 0 ? 0.5 : 0.8;
                    // Each trial strikes from a new angle, gentle and hard in turn.
                    BirkaTown.Plot plot = new BirkaTown.Plot(kind, 1000, -2000, sizeX, sizeZ, rotation,
                            77L * trial + kind.ordinal(), severity, Math.cos(angle), Math.sin(angle), true, 0);
                    String what = "a " + kind + " turned " + rotation + ", struck from "
                            + String.format("%.2f", angle) + " with severity " + severity;

                    // intact places the template at the plot's corner on this floor, turned by the
                    // plot's rotation.
                    Map<BlockPos, BlockState> intact = BirkaBuildingPiece.intact(templates, plot, floor);
                    // The intact building holds every block of its template and fills its plot exactly.
                    int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
                            Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
                    // The bounding box of the placed blocks is gathered here, to compare it
                    // against the plot.
                    for (BlockPos pos : intact.keySet()) {
                        // The box array is laid out as minX, minY, minZ, maxX, maxY, maxZ.
                        box[0] = Math.min(box[0], pos.m_123341_());
                        // The lowest y must equal the floor.
                        box[1] = Math.min(box[1], pos.m_123342_());
                        // The lowest z must equal the plot's minZ.
                        box[2] = Math.min(box[2], pos.m_123343_());
                        // The highest x must equal the plot's maxX.
                        box[3] = Math.max(box[3], pos.m_123341_());
                        // The highest y must be the floor plus the height minus one.
                        box[4] = Math.max(box[4], pos.m_123342_());
                        // The highest z must equal the plot's maxZ.
                        box[5] = Math.max(box[5], pos.m_123343_());
                    }
                    // The saved template lists each block once under "blocks"; 10 is the NBT
                    // compound tag type.
                    int written = template.m_74618_(new CompoundTag()).m_128437_("blocks", 10).size();
                    // Every saved block, air included, must reach the map, so the counts line up
                    // one to one.
                    helper.m_246336_(intact.size() == written,
                            what + ": " + intact.size() + " blocks read of its template's " + written);
                    // The stamped building must fill its plot exactly, from the floor up to its
                    // full height.
                    helper.m_246336_(box[0] == plot.minX() && box[3] == plot.maxX()
                                    && box[2] == plot.minZ() && box[5] == plot.maxZ()
                                    && box[1] == floor && box[4] == floor + kind.height - 1,
                            what + " fills " + box[0] + ".." + box[3] + ", " + box[1] + ".." + box[4] + ", "
                                    + box[2] + ".." + box[5] + " - not its plot at " + plot.minX() + ".."
                                    + plot.maxX() + ", " + plot.minZ() + ".." + plot.maxZ());

                    // The stepped house's stairs face north, turned with the building.
                    for (BlockState state : intact.values()) {
                        // Only the stepped house is checked, because its stairs are the ones that
                        // climb.
                        if (state.m_60713_(SkyBirkaBlocks.BRICK_STAIRS.get()) && kind == BirkaTown.Kind.STEPPED_HOUSE) {
                            // A north-facing stair in the template must face north turned by the
                            // plot's rotation.
                            helper.m_246336_(state.m_61143_(StairBlock.f_56841_) == rotation.m_55954_(Direction.NORTH),
                                    what + ": its stair climbs " + state.m_61143_(StairBlock.f_56841_));
                        }
                    }

                    // The burn lies in patches over the plot's own ground, fades three blocks out,
                    // and ends inside the box its piece writes in.
                    for (int x = plot.minX() - 3; x <= plot.maxX() + 3; x++) {
                        // The z span matches x, forming a square frame three blocks wide.
                        for (int z = plot.minZ() - 3; z <= plot.maxZ() + 3; z++) {
                            // within marks the plot's own footprint.
                            boolean within = x >= plot.minX() && x <= plot.maxX() && z >= plot.minZ() && z <= plot.maxZ();
                            // rim is the outermost ring, exactly three out.
                            boolean rim = x == plot.minX() - 3 || x == plot.maxX() + 3
                                    || z == plot.minZ() - 3 || z == plot.maxZ() + 3;
                            // 0.08 is the threshold used both here and in the world check, beyond
                            // which a column counts as burnt.
                            boolean burnt = BirkaRuin.heat(plot, x, z) > 0.08;
                            // Each column adds to inside or edge, or to neither when it lies
                            // between the walls and the ring.
                            inside += within ? 1 : 0;
                            // burntInside counts only burnt columns within the footprint.
                            burntInside += within && burnt ? 1 : 0;
                            // edge counts each column of the outer ring.
                            edge += rim ? 1 : 0;
                            // burntEdge counts only burnt columns on that outer ring.
                            burntEdge += rim && burnt ? 1 : 0;
                        }
                    }
                    // One block beyond the three-block ring, the heat must already be at or below
                    // the threshold.
                    for (int x = plot.minX() - 3 - 1; x <= plot.maxX() + 3 + 1; x++) {
                        // The scan goes one block beyond the ring on each side in z as well.
                        for (int z = plot.minZ() - 3 - 1; z <= plot.maxZ() + 3 + 1; z++) {
                            // past marks the columns just outside the box the piece writes in.
                            boolean past = x < plot.minX() - 3 || x > plot.maxX() + 3
                                    || z < plot.minZ() - 3 || z > plot.maxZ() + 3;
                            // Heat past the box would be cut off sharply there, since the piece
                            // never writes outside it.
                            helper.m_246336_(!past || BirkaRuin.heat(plot, x, z) <= 0.08,
                                    what + ": its fire still burns at " + x + ", " + z
                                            + ", past the box its piece writes in - the burn would be cut straight there");
                        }
                    }

                    // With nothing dug, this ruin shows the blast's effect on its own.
                    BirkaRuin.Ruin ruin = BirkaRuin.of(intact, plot, floor, (x, z) -> false);
                    // check enforces the general rules before the counts below are taken.
                    check(helper, what, intact, ruin, plot, floor);

                    // Every block that does not stand fell, and something fell.
                    int standing = ruin.blocks().size() - ruin.rubble().size();
                    // fell must be exactly the intact blocks that no longer stand, and it must be
                    // more than zero.
                    helper.m_246336_(ruin.fell() == intact.size() - standing && ruin.fell() > 0,
                            what + ": " + ruin.fell() + " blocks fell, of " + intact.size() + " with " + standing + " standing");
                    // Its first course always stands.
                    for (Map.Entry<BlockPos, BlockState> first : intact.entrySet()) {
                        // Blocks above the floor are skipped through the first clause of the
                        // disjunction.
                        helper.m_246336_(first.getKey().m_123342_() != floor
                                        || first.getValue().equals(ruin.blocks().get(first.getKey())),
                                what + ": its first course is gone at " + first.getKey().m_123344_()
                                        + " - it was razed, not broken");
                    }
                    // Its chest stands on the floor inside its walls, in a spot the building leaves empty.
                    helper.m_246336_(ruin.chest() != null && !intact.containsKey(ruin.chest())
                                    && ruin.chest().m_123342_() == floor
                                    && ruin.chest().m_123341_() > plot.minX() && ruin.chest().m_123341_() < plot.maxX()
                                    && ruin.chest().m_123343_() > plot.minZ() && ruin.chest().m_123343_() < plot.maxZ()
                                    && !ruin.blocks().containsKey(ruin.chest()),
                            what + ": its chest is at " + ruin.chest());
                    // Integer thousandths here: 300 standing of 400 add 750.
                    if (severity < 0.6) gentle += standing * 1000L / intact.size();
                    else hard += standing * 1000L / intact.size();

                    // The standing blocks above the second course, on either side of the blast.
                    double centreX = (plot.minX() + plot.maxX()) / 2.0;
                    // The centre uses (min+max)/2, which differs from the plan check's min+size/2
                    // by half a block.
                    double centreZ = (plot.minZ() + plot.maxZ()) / 2.0;
                    // Only standing blocks count, so rubble is skipped inside the loop.
                    for (BlockPos pos : ruin.blocks().keySet()) {
                        // The first two courses are left out, because they stand in most ruins
                        // whatever the blast.
                        if (ruin.rubble().contains(pos) || pos.m_123342_() <= floor + 1) continue;
                        // side is the projection onto the blast direction: positive towards the
                        // crater, negative away from it.
                        double side = (pos.m_123341_() - centreX) * plot.blastX() + (pos.m_123343_() - centreZ) * plot.blastZ();
                        // Blocks within 0.75 of the perpendicular line are counted on neither
                        // side.
                        away += side < -0.75 ? 1 : 0;
                        // towards counts the blocks that stand on the side the blast came from.
                        towards += side > 0.75 ? 1 : 0;
                    }

                    // Half of the plot was dug out from under it: the dug blocks are gone, every
                    // block still standing is held by the ground, and its chest follows the dig.
                    BirkaRuin.Struck half = (x, z) -> x + z < plot.minX() + plot.minZ() + (sizeX + sizeZ) / 2;
                    // The same intact building is ruined again, this time with half of its ground
                    // dug.
                    BirkaRuin.Ruin cut = BirkaRuin.of(intact, plot, floor, half);
                    // The dug ruin is held to the same rules as the undug one.
                    check(helper, what + ", half of it dug", intact, cut, plot, floor);
                    // over counts any ruin block that lies over a dug column, and it must come to
                    // zero.
                    int over = 0;
                    // Rubble is included in this count, since nothing may lie over a dug column.
                    for (BlockPos pos : cut.blocks().keySet()) {
                        // at is the Struck test applied to the block's column.
                        over += half.at(pos.m_123341_(), pos.m_123343_()) ? 1 : 0;
                    }
                    // The undug ruin's chest spot is used to judge whether the chest follows the
                    // dig.
                    BlockPos chestSpot = ruin.chest();
                    // The block accounting must still balance once the ground is dug.
                    helper.m_246336_(cut.fell() == intact.size() - (cut.blocks().size() - cut.rubble().size()),
                            what + ", half of it dug: " + cut.fell() + " blocks gone, of " + intact.size()
                                    + " with " + (cut.blocks().size() - cut.rubble().size()) + " standing");
                    // More than ten blocks must remain, and the chest must be gone exactly when
                    // its spot was dug.
                    helper.m_246336_(over == 0 && cut.blocks().size() > 10
                                    && (cut.chest() == null) == half.at(chestSpot.m_123341_(), chestSpot.m_123343_()),
                            what + ", half of it dug: " + over + " blocks over what was dug, "
                                    + cut.blocks().size() + " left, its chest " + cut.chest());
                }
            }
        }

        // The harder struck, the less stands.
        helper.m_246336_(gentle > hard * 115 / 100,
                "struck with severity 0.5 a building keeps " + gentle + " and with 0.8 " + hard
                        + " (thousandths, summed): the harder struck, the less stands");
        // Its own ground is burnt in patches, and hardly anything three blocks from its walls.
        helper.m_246336_(burntInside * 100 >= inside * 25 && burntInside * 100 <= inside * 65
                        && burntEdge * 100 <= edge * 6,
                burntInside + " of " + inside + " columns of a building's own ground are burnt, and "
                        + burntEdge + " of the " + edge + " columns three blocks from its walls: wanted patches, fading away from it");
        // More stands on the side away from the blast.
        helper.m_246336_(away * 10 > towards * 14, away + " blocks stand on the side away from the blast and "
                        + towards + " on the side that took it: a building breaks towards its crater");

        // Reaching this line means every trial held.
        helper.m_177412_();
    }

    /** How many of a template's blocks are Birka's building blocks. */
    private static int blocks(StructureTemplate template) {
        // This counts the template's Birkan blocks; it is not called anywhere in the tests shown
        // here.
        int blocks = 0;
        // Default settings mean no rotation, no mirror and no processors.
        StructurePlaceSettings plain = new StructurePlaceSettings();
        // Each Birkan block is looked up in turn, and the counts are summed.
        for (RegistryObject<? extends Block> block : SkyBirkaBlocks.all()) {
            // m_74603_ returns the template's blocks of a given kind, placed at the origin.
            blocks += template.m_74603_(BlockPos.f_121853_, plain, block.get()).size();
        }
        // The sum counts each block once, because each holds one state.
        return blocks;
    }

    /**
     * Every rule a ruin holds to: a standing block sits where its building had it, a block that fell
     * is ash, slabs or brick lying low on something, and no standing block is left hovering.
     */
    private static void check(GameTestHelper helper, String what, Map<BlockPos, BlockState> intact, BirkaRuin.Ruin ruin, BirkaTown.Plot plot, int floor) {
        // held gathers the standing blocks that connect to the first course.
        Set<BlockPos> held = new HashSet<>();
        // The breadth-first frontier is seeded with the standing floor blocks.
        ArrayDeque<BlockPos> open = new ArrayDeque<>();

        // The loop checks rubble and standing blocks separately, and seeds the search as it goes.
        for (Map.Entry<BlockPos, BlockState> block : ruin.blocks().entrySet()) {
            BlockPos pos = block.getKey();
            // Rubble follows its own rules and is never a support for standing blocks.
            if (ruin.rubble().contains(pos)) {
                // Rubble may only be these four block kinds.
                BlockState state = block.getValue();
                helper.m_246336_(state.m_60713_(SkyBirkaBlocks.BRICK_SLAB.get()) || state.m_60713_(SkyBirkaBlocks.PLASTER_SLAB.get())
                                || state.m_60713_(SkyBirkaBlocks.BRICK.get()) || state.m_60713_(SkyBlocks.ASHEN_CLOUD.get()),
                        what + ": rubble of " + state);
                // Ash lies only on the ground course.
                helper.m_246336_(!state.m_60713_(SkyBlocks.ASHEN_CLOUD.get()) || pos.m_123342_() == floor,
                        what + ": ash at " + pos.m_123344_() + ", on a wall's stump - it drifts on the ground");
                // At most two blocks above its building's floor, on something, under nothing.
                helper.m_246336_(pos.m_123342_() <= floor + 2 && (pos.m_123342_() == floor || ruin.blocks().containsKey(pos.m_7495_()))
                                && !ruin.blocks().containsKey(pos.m_7494_()),
                        what + ": rubble at " + pos.m_123344_() + " - too high, on nothing, or under a block");
                // Rubble is never enqueued, so a block that rests only on rubble is reported
                // hovering.
                continue;
            }

            // A standing block keeps its exact state from the intact building, rotations included.
            helper.m_246336_(block.getValue().equals(intact.get(pos)),
                    what + ": " + block.getValue() + " stands at " + pos.m_123344_() + ", where it had " + intact.get(pos));
            // Only first-course blocks seed the search, as ground support.
            if (pos.m_123342_() == floor) {
                // Seeds are added to held right away, so the search never enqueues them twice.
                held.add(pos);
                // Each seed enters the queue once.
                open.add(pos);
            }
        }

        // Every standing block must connect through standing blocks to the first course.
        while (!open.isEmpty()) {
            // poll takes from the head, which makes the walk breadth-first.
            BlockPos pos = open.poll();
            // All six faces count, so a block may hang sideways from a wall or below a ceiling.
            for (Direction direction : Direction.values()) {
                // The neighbour is one step along the direction.
                BlockPos next = pos.m_121945_(direction);
                // held.add returning false stops revisits, so the loop ends.
                if (ruin.blocks().containsKey(next) && !ruin.rubble().contains(next) && held.add(next)) open.add(next);
            }
        }
        // Any standing block the search did not reach has no path to the ground.
        for (BlockPos pos : ruin.blocks().keySet()) {
            helper.m_246336_(ruin.rubble().contains(pos) || held.contains(pos),
                    what + ": the " + ruin.blocks().get(pos).m_60734_() + " at " + pos.m_123344_()
                            + " is held by nothing - a stone in the air");
        }
    }

    /**
     * The long timeout covers generating every chunk out to the last ring.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 4000)
    public static void aRuinedTownStandsRoundItsCrater(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        // The seed decides which island is chosen, so the test follows the world.
        long seed = worldSeed(sky);

        // The nearest ruined island of radius 120 or more with a temple and twenty buildings.
        AkumaCells.Cell cell = birkas(seed).get(0).stream()
                .filter(c -> c.radius() >= 120 && BirkaTown.of(seed, c).temple() != null && BirkaTown.of(seed, c).plots().size() >= 20)
                .findFirst().orElse(null);
        // The assertion throws on null, so the dereference on the next line is guarded.
        helper.m_246336_(cell != null, "no Birkan island in ruins of radius 120 with a temple and twenty buildings within " + CELLS + " cells");
        // who names the island in every message that follows.
        String who = "the town of the Birkan island at " + cell.centerX() + ", " + cell.centerZ() + " (radius " + cell.radius() + ")";

        // The town plan must match what the world built.
        BirkaTown.Town town = BirkaTown.of(seed, cell);
        // The crater data gives the vault's location and the reach of the walk.
        BirkaScars.Great great = BirkaScars.of(seed, cell).great;
        // Floor, not a cast, so negative crater coordinates map to the right block and chunk.
        int gx = (int) Math.floor(great.x());
        // gz is floored the same way.
        int gz = (int) Math.floor(great.z());

        // Generate the chunks out to the town's last row.
        int span = (int) Math.ceil(great.radius() * BirkaTown.RING_AT[2]) + 16;
        // The extra 16 blocks cover a chunk beyond the last row, so plots that straddle a border
        // are built.
        SkyTestChunks.generate(sky, SkyTestChunks.box(gx - span, gz - span, gx + span, gz + span));
        // The structure is looked up by its key, for filtering starts and biomes.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.BIRKA_RUINS);

        // The ruins are allowed in Birka's biome alone.
        Set<ResourceLocation> biomes = new HashSet<>();
        // Holders are unwrapped to their keys; orElseThrow fails on any biome that is not keyed.
        structure.m_226559_().forEach(biome -> biomes.add(biome.m_203543_().orElseThrow().m_135782_()));
        // The set must be exactly Birka's biome, no more and no less.
        helper.m_246336_(biomes.equals(Set.of(SkyWorldgenKeys.BIRKA.m_135782_())),
                "Birka's ruins are allowed in " + biomes);

        // The start is searched in the chunk of the crater's heart, where the town begins.
        StructureStart start = sky.m_215010_().m_220477_(new ChunkPos(gx >> 4, gz >> 4),
                s -> s == structure).stream().findFirst().orElse(null);
        // m_73603_ checks that the start is valid, that is, it has pieces.
        helper.m_246336_(start != null && start.m_73603_(),
                who + " was not built: no structure starts at its crater's heart");

        // Buildings are collected from the pieces; any other pieces are ignored.
        List<BirkaBuildingPiece> buildings = new ArrayList<>();
        // The last vault piece found is kept, and there should be only one.
        BirkaVaultPiece vault = null;
        // The assertion on start above throws before this if none was found.
        for (StructurePiece piece : start.m_73602_()) {
            // Pattern matching sorts the pieces by type.
            if (piece instanceof BirkaBuildingPiece building) buildings.add(building);
            // vault is replaced only when a vault piece turns up.
            vault = piece instanceof BirkaVaultPiece found ? found : vault;
        }
        // The vault and all but at most three of the planned buildings are built.
        helper.m_246336_(vault != null && buildings.size() <= town.plots().size()
                        && buildings.size() >= town.plots().size() - 3,
                who + ": " + buildings.size() + " buildings built of " + town.plots().size() + " planned, vault " + vault);

        // The templates are needed to rebuild pieces and their intact forms.
        StructureTemplateManager templates = sky.m_215082_();
        // The scars mark which columns the lightning dug beyond the bowl.
        BirkaScars.Scars scars = BirkaScars.of(seed, cell);
        // A column counts as dug if it lies off this island, in the bowl, or under a scar that digs.
        BirkaRuin.Struck dugOut = (x, z) -> !cell.equals(BirkaScars.birkaAt(seed, x, z))
                || BirkaScars.dig(seed, cell, x, z) < 0 || BirkaScars.markAt(scars, x, z).dig() > 0;

        // standing counts the ruin blocks confirmed in the world.
        int standing = 0;
        // Footprints are packed to x, 0, z so each column counts once, whatever its height.
        Set<Long> footprints = new HashSet<>();
        // rubble counts all the rubble positions the ruins expect.
        int rubble = 0;
        // laid counts rubble found exactly where the ruin put it.
        int laid = 0;
        // cutColumns sums the dug columns across all buildings.
        int cutColumns = 0;
        // cutBuildings counts the buildings with at least one dug column.
        int cutBuildings = 0;
        // chests counts the building chests confirmed in the world.
        int chests = 0;
        // burnt counts the surface columns the checks find scorched.
        int burnt = 0;
        // A wall counts as footed when at least one brick lies under its first course.
        int footed = 0; // first-course blocks with brick under them
        // The deepest footing is logged only; the hard limit of five is asserted block by block.
        int deepest = 0; // deepest column of brick under a wall
        // grounded is compared against the building count, at eight in ten.
        int grounded = 0; // houses whose first course lies with the ground around them
        // slabs counts the rubble slabs the ruins expect.
        int slabs = 0;
        // slabsLaid counts those slabs found in place or lower.
        int slabsLaid = 0;
        // temple records whether the temple was among the built pieces.
        boolean temple = false;
        for (BirkaBuildingPiece building : buildings) {
            // The plot comes from the built piece, to be matched against the plan.
            BirkaTown.Plot plot = building.plot();
            // floorY is the piece's own floor, which may differ from building to building.
            int floor = building.floorY();
            // what tags each building with its kind and corner in the messages.
            String what = who + ": its " + plot.kind() + " at " + plot.minX() + ", " + floor + ", " + plot.minZ();
            // Plots are compared by equality, so a record plot must match the plan in full.
            helper.m_246336_(town.plots().contains(plot), what + " is not in the town's plan");

            // The save is the whole piece, so it comes back as itself.
            BirkaBuildingPiece again = new BirkaBuildingPiece(templates, building.m_192644_(StructurePieceSerializationContext.m_192770_(sky)));
            // Plot, floor and bounding box must all survive the round trip.
            helper.m_246336_(again.plot().equals(plot) && again.floorY() == floor && again.m_73547_().equals(building.m_73547_()),
                    what + " comes back from its save as " + again.plot() + " at " + again.floorY() + " in " + again.m_73547_());

            // The cloud ground of the undug ring round the plot: where six or more of its columns
            // show it, the first course is set within a block of it.
            int low = Integer.MAX_VALUE;
            // high starts at MIN_VALUE so that the first column replaces it.
            int high = Integer.MIN_VALUE;
            // around counts the ring columns that qualify.
            int around = 0;
            // The scan runs one block beyond the footprint; the footprint itself is skipped.
            for (int x = plot.minX() - 1; x <= plot.maxX() + 1; x++) {
                // The z range matches x.
                for (int z = plot.minZ() - 1; z <= plot.maxZ() + 1; z++) {
                    // ring marks only the one-block border.
                    boolean ring = x < plot.minX() || x > plot.maxX() || z < plot.minZ() || z > plot.maxZ();
                    // The heightmap gives the first free y, so minus one is the top solid block.
                    int top = sky.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                    // Ring columns that are dug or are not cloud do not tell the ground level.
                    if (!ring || dugOut.at(x, z) || !BirkaScarFeature.cloud(sky.m_8055_(new BlockPos(x, top, z)))) continue;
                    // low tracks the lowest ground top around the plot.
                    low = Math.min(low, top);
                    // high tracks the highest.
                    high = Math.max(high, top);
                    // around counts each column that qualifies.
                    around++;
                }
            }
            // With fewer than six columns the ground is too broken to judge, so the check is
            // skipped.
            if (around >= 6) {
                // The course under the floor must lie within a block of the surrounding ground
                // range.
                helper.m_246336_(floor - 1 >= low - 1 && floor - 1 <= high + 1,
                        what + ": its first course is set on " + (floor - 1) + ", and the ground round it lies from "
                                + low + " to " + high + " - in the air, or buried");
                // grounded counts only the buildings where the check could run.
                grounded++;
            }

            // The ruin is rebuilt with the same dug-out predicate the world used, so it matches
            // block for block.
            BirkaRuin.Ruin ruin = BirkaRuin.of(BirkaBuildingPiece.intact(templates, plot, floor), plot, floor, dugOut);
            // Each ruin block is checked against the world.
            for (Map.Entry<BlockPos, BlockState> block : ruin.blocks().entrySet()) {
                // pos is the ruin block's position.
                BlockPos pos = block.getKey();
                // Rubble is counted here and looked for further below, where it may have fallen.
                if (ruin.rubble().contains(pos)) {
                    // rubble counts each rubble position the ruin expects.
                    rubble++;
                    // Rubble is not held to its exact position.
                    continue;
                }
                // Every standing block of the ruin is in the world where the ruin put it.
                helper.m_246336_(sky.m_8055_(pos).equals(block.getValue()),
                        what + " has " + sky.m_8055_(pos) + " at " + pos.m_123344_() + ", where its ruin has " + block.getValue());
                // standing counts the blocks confirmed in place.
                standing++;
                // Only floor-level walls are checked for support and footing.
                if (pos.m_123342_() == floor) {
                    // A first-course wall must not rest on air.
                    helper.m_246336_(!sky.m_8055_(pos.m_7495_()).m_60795_(),
                            what + ": its wall at " + pos.m_123344_() + " stands on nothing");
                    // The brick footing under a wall is at most five blocks deep.
                    int footing = 0;
                    while (footing < 8 && masonry(sky.m_8055_(pos.m_6625_(footing + 1)))) footing++;
                    // A footing of eight is the loop's cap, and the next assertion already fails
                    // at six.
                    footed += footing > 0 ? 1 : 0;
                    // deepest tracks the deepest footing seen.
                    deepest = Math.max(deepest, footing);
                    // Five is the deepest footing allowed.
                    helper.m_246336_(footing <= 5,
                            what + ": its wall at " + pos.m_123344_() + " stands on " + footing
                                    + " blocks of brick - a house on stilts");
                }
            }

            // A dug column holds no masonry and no chest; an undug one nothing the ruin lacks.
            int dug = 0;
            // Each footprint column is recorded, then checked from eight below the floor up to the
            // top.
            for (int x = plot.minX(); x <= plot.maxX(); x++) {
                // The z range matches.
                for (int z = plot.minZ(); z <= plot.maxZ(); z++) {
                    // Footprints keep the vault and buildings out of the walk sample.
                    footprints.add(BlockPos.m_121882_(x, 0, z));
                    // struck is the same predicate the ruin used.
                    boolean struck = dugOut.at(x, z);
                    // dug adds one for each struck column.
                    dug += struck ? 1 : 0;
                    // The span from floor - 8 up to the top covers footings as well as walls.
                    for (int y = floor - 8; y < floor + plot.kind().height; y++) {
                        // pos is the block being checked.
                        BlockPos pos = new BlockPos(x, y, z);
                        // state is what the world holds there.
                        BlockState state = sky.m_8055_(pos);
                        // A dug column may hold neither masonry nor a chest.
                        if (struck) {
                            // The chest check is in the same assertion.
                            helper.m_246336_(!masonry(state) && !state.m_60713_(Blocks.f_50087_),
                                    what + " has " + state.m_60734_() + " at " + pos.m_123344_() + ", over a column the lightning dug");
                        } else if (y >= floor && !ruin.blocks().containsKey(pos)) {
                            // Below the floor, footings are allowed, so only y >= floor is
                            // checked.
                            helper.m_246336_(!masonry(state), what + " has " + state.m_60734_() + " at " + pos.m_123344_() + ", which its ruin has not");
                        }
                    }
                    // Rubble lies where the ruin put it or lower, and never in the air.
                    for (BlockPos pos : ruin.rubble()) {
                        // Only rubble in this column is handled here.
                        if (pos.m_123341_() != x || pos.m_123343_() != z) continue;
                        // wanted is the state the ruin expects for this rubble.
                        BlockState wanted = ruin.blocks().get(pos);
                        // Slabs are tracked separately, because they may settle lower.
                        boolean slab = wanted.m_60713_(SkyBirkaBlocks.BRICK_SLAB.get()) || wanted.m_60713_(SkyBirkaBlocks.PLASTER_SLAB.get());
                        // slabs counts the slab rubble expected.
                        slabs += slab ? 1 : 0;
                        // The rubble is followed down through air to where it landed.
                        BlockPos at = pos;
                        while (at.m_123342_() > floor - 8 && sky.m_8055_(at).m_60795_()) at = at.m_7495_();
                        // Rubble that cannot be found is skipped, not failed, and the totals bound
                        // how often that happens.
                        if (!sky.m_8055_(at).equals(wanted)) continue;
                        // Found rubble must rest on something.
                        helper.m_246336_(!sky.m_8055_(at.m_7495_()).m_60795_(), what + ": rubble in the air at " + at.m_123344_());
                        // laid counts the rubble found at the exact spot.
                        laid += at.equals(pos) ? 1 : 0;
                        // slabsLaid counts the slabs found at the spot or below it.
                        slabsLaid += slab ? 1 : 0;
                    }
                }
            }
            // cutColumns adds this building's dug columns.
            cutColumns += dug;
            // cutBuildings counts this building if any column was dug.
            cutBuildings += dug > 0 ? 1 : 0;
            // The bowl cuts into the temple, and a good part of it still stands.
            if (plot.kind() == BirkaTown.Kind.TEMPLE) {
                // temple notes that the temple was built.
                temple = true;
                // At least 15 percent of its columns dug, and at least 80 blocks in its ruin.
                helper.m_246336_(dug * 100 >= plot.sizeX() * plot.sizeZ() * 15 && ruin.blocks().size() >= 80,
                        what + ": the bowl takes " + dug + " of its " + plot.sizeX() * plot.sizeZ()
                                + " columns and " + ruin.blocks().size() + " of its blocks stand");
            }
            // Only the buildings whose ruin kept a chest are checked.
            if (ruin.chest() != null) {
                // The chest's block entity is fetched at the ruin's chest position.
                BlockEntity entity = sky.m_7702_(ruin.chest());
                // The chest's loot table id must be the ruin table, read from the saved tag.
                helper.m_246336_(entity instanceof ChestBlockEntity
                                && SkyChestLoot.BIRKA_RUIN.toString().equals(entity.m_187482_().m_128461_("LootTable")),
                        what + ": its chest at " + ruin.chest().m_123344_() + " is " + sky.m_8055_(ruin.chest()) + (entity == null ? "" : " " + entity.m_187482_()));
                // It stands on something, with air over its lid.
                helper.m_246336_(!sky.m_8055_(ruin.chest().m_7495_()).m_60795_() && sky.m_8055_(ruin.chest().m_7494_()).m_60795_(),
                        what + ": its chest stands on " + sky.m_8055_(ruin.chest().m_7495_()).m_60734_()
                                + " under " + sky.m_8055_(ruin.chest().m_7494_()).m_60734_() + " - on nothing, or its lid is held shut");
                // chests counts the confirmed building chests.
                chests++;
            }
            // The cloud its fire burnt is no longer white.
            for (int x = plot.minX() - 3; x <= plot.maxX() + 3; x++) {
                // The z range matches.
                for (int z = plot.minZ() - 3; z <= plot.maxZ() + 3; z++) {
                    // top is the highest solid block of the column.
                    BlockPos top = new BlockPos(x, sky.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                    // Only cloud that the heat reaches is checked.
                    if (BirkaRuin.heat(plot, x, z) > 0.08 && BirkaScarFeature.cloud(sky.m_8055_(top))) {
                        // Burnt cloud must no longer be plain island cloud.
                        helper.m_246336_(!sky.m_8055_(top).m_60713_(SkyBlocks.ISLAND_CLOUD.get()),
                                what + ": the cloud at " + top.m_123344_() + " is white, in a patch its fire burnt");
                        // burnt counts each scorched column.
                        burnt++;
                    }
                }
            }
        }
        // The summary is logged and used as the failure message, so the counts show either way.
        String counted = who + ": " + buildings.size() + " buildings, " + standing + " blocks standing, "
                + footed + " walls on brick footings (the deepest " + deepest + "), " + laid + " of " + rubble
                + " pieces of rubble where the ruin has them, " + slabsLaid + " of its " + slabs
                + " slabs of rubble found there or lying lower, " + cutColumns
                + " columns cut in " + cutBuildings + " buildings, " + chests + " chests, " + burnt + " burnt columns, "
                + grounded + " floors held to the ground round them";
        // The counts are logged even on success, so the numbers can be followed.
        LogUtils.getLogger().info("[birka] {}", counted);
        // These are aggregate floors: a temple, over 1500 standing blocks, eight slabs in ten
        // found, and most floors grounded.
        helper.m_246336_(temple && standing > 1500 && slabsLaid * 10 >= slabs * 8 && laid > 20 && cutBuildings >= 2
                        && chests >= 4 && burnt > 200 && grounded * 10 >= buildings.size() * 8,
                counted);

        // The vault, nine by nine, lies over the crater's heart.
        BoundingBox box = vault.m_73547_();
        // The box must contain the heart and be nine blocks across in both x and z.
        helper.m_246336_(box.m_162395_() <= gx && box.m_162399_() >= gx && box.m_162398_() <= gz && box.m_162401_() >= gz
                        && box.m_71056_() == 9 && box.m_71058_() == 9,
                who + ": its vault lies at " + box + ", and its crater's heart at " + gx + ", " + gz);
        // vaultChests must come out at exactly one.
        int vaultChests = 0;
        // Each vault column is recorded in footprints and checked.
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            // The z range matches.
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                // Vault columns are left out of the walk sample.
                footprints.add(BlockPos.m_121882_(x, 0, z));
                // Its floor is brick, on something.
                BlockPos ground = new BlockPos(x, box.m_162396_(), z);
                // The floor is brick and not over air.
                helper.m_246336_(sky.m_8055_(ground).m_60713_(SkyBirkaBlocks.BRICK.get()) && !sky.m_8055_(ground.m_7495_()).m_60795_(),
                        who + ": its vault's floor at " + ground.m_123344_() + " is " + sky.m_8055_(ground).m_60734_()
                                + " on " + sky.m_8055_(ground.m_7495_()).m_60734_());
                // The scan goes three blocks past the box's top.
                for (int y = box.m_162396_() + 1; y <= box.m_162400_() + 3; y++) {
                    // pos is the block above the floor.
                    BlockPos pos = new BlockPos(x, y, z);
                    // No cloud over its floor up to three blocks over its top, but ash inside it.
                    helper.m_246336_(!BirkaScarFeature.cloud(sky.m_8055_(pos))
                                    || (y <= box.m_162400_() && sky.m_8055_(pos).m_60713_(SkyBlocks.ASHEN_CLOUD.get())),
                            who + ": its vault is buried at " + pos.m_123344_() + " under " + sky.m_8055_(pos).m_60734_());
                    // A chest may appear at any height in the box.
                    if (sky.m_7702_(pos) instanceof ChestBlockEntity chest) {
                        // The vault chest names the vault loot table.
                        helper.m_246336_(SkyChestLoot.BIRKA_VAULT.toString().equals(chest.m_187482_().m_128461_("LootTable")),
                                who + ": its vault's chest holds " + chest.m_187482_());
                        // vaultChests counts each chest found.
                        vaultChests++;
                    }
                }
            }
        }
        // Exactly one chest must be found.
        helper.m_246336_(vaultChests == 1, who + ": its vault has " + vaultChests + " chests");

        // Its floor lies with the bowl's ground beside it, at the bottom of the crater.
        int bowl = sky.m_6924_(Heightmap.Types.WORLD_SURFACE, box.m_162395_() - 2, gz) - 1;
        // Within two blocks of that ground, and no higher than 86.9 minus the crater's depth plus
        // 4.
        helper.m_246336_(Math.abs(box.m_162396_() - bowl) <= 2 && box.m_162396_() <= 86.9 - great.depth() + 4,
                who + ": its vault's floor is at " + box.m_162396_() + ", the bowl's beside it at " + bowl
                        + ", for a plateau at 86.9 dug " + great.depth());

        // Walk out from the vault over the surface, a block up or down at a time, within 1.7
        // crater radii of its heart.
        int reach = (int) Math.ceil(great.radius() * 1.7);
        // side is the square's width in columns.
        int side = 2 * reach + 1;
        // Heights are indexed dx * side + dz.
        int[] heights = new int[side * side];
        // dx runs across the square.
        for (int dx = 0; dx < side; dx++) {
            // dz runs along the other side.
            for (int dz = 0; dz < side; dz++) {
                // Each entry is the top solid block of that column.
                heights[dx * side + dz] = sky.m_6924_(Heightmap.Types.WORLD_SURFACE, gx - reach + dx, gz - reach + dz) - 1;
            }
        }
        // walked marks the columns reached from the vault.
        boolean[] walked = new boolean[heights.length];
        // The frontier holds the indexes of columns still to be explored.
        ArrayDeque<Integer> open = new ArrayDeque<>();
        // The walk starts at the centre, which is the crater's heart.
        open.add(reach * side + reach);
        // The start is marked before the loop so it is not enqueued twice.
        walked[reach * side + reach] = true;
        // The walk continues until the frontier is empty.
        while (!open.isEmpty()) {
            // here is the current column's index.
            int here = open.poll();
            // The walker steps in the four cardinal directions.
            for (int[] step : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                // Division recovers dx from the index.
                int nx = here / side + step[0];
                // The remainder recovers dz.
                int nz = here % side + step[1];
                // Steps off the square or onto visited columns are skipped.
                if (nx < 0 || nz < 0 || nx >= side || nz >= side || walked[nx * side + nz]) continue;
                // A step may rise or fall by at most one block.
                if (Math.abs(heights[nx * side + nz] - heights[here]) <= 1) {
                    // The column is marked on entry, so it is never queued twice.
                    walked[nx * side + nz] = true;
                    // It is then queued for expansion.
                    open.add(nx * side + nz);
                }
            }
        }
        // The island's ground past the first row, off every building's footprint, must mostly be reached.
        int outside = 0;
        // reached counts those the walk reached.
        int reached = 0;
        // The whole square is scanned.
        for (int dx = 0; dx < side; dx++) {
            // The z range matches.
            for (int dz = 0; dz < side; dz++) {
                // x converts back to world coordinates.
                int x = gx - reach + dx;
                // z is worked out the same way.
                int z = gz - reach + dz;
                // t is the column's distance relative to the crater.
                double t = BirkaScars.reach(seed, great, x, z);
                // Only the band from 1.45 to 1.55, on the island and off any footprint, is
                // sampled.
                if (t < 1.45 || t > 1.55 || IslandCells.mask(seed, x, z, SkyOcean.FILTER) <= 0.3
                        || footprints.contains(BlockPos.m_121882_(x, 0, z))) continue;
                // outside counts each column in the band.
                outside++;
                // reached adds one when that column was walked.
                reached += walked[dx * side + dz] ? 1 : 0;
            }
        }
        // More than fifty columns must be sampled, and eight in ten of them reached.
        helper.m_246336_(outside > 50 && reached * 10 >= outside * 8,
                who + ": from its vault, a walker who climbs one block at a time reaches " + reached + " of the "
                        + outside + " columns of ground past its first row: the vault is a pit, or the row a wall");

        // Reaching this line means every check held.
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void birkasVaultClearsItsFloorAndStandsOnItsGround(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        // A fixed chunk makes the spot repeatable.
        ChunkPos chunk = new ChunkPos(3, -5);
        // The chunk is loaded so its blocks can be set.
        sky.m_6325_(chunk.f_45578_, chunk.f_45579_);

        // The spot must be empty sky before cloud is laid under the vault.
        int floor = sky.m_151558_() - 24;
        // The centre is the chunk's middle block at the floor level.
        BlockPos centre = new BlockPos(chunk.m_151390_(), floor, chunk.m_151393_());
        // cloud is plain island cloud.
        BlockState cloud = SkyBlocks.ISLAND_CLOUD.get().m_49966_();
        // A nine by nine square matches the vault's footprint.
        for (int dx = -4; dx <= 4; dx++) {
            // The z range matches.
            for (int dz = -4; dz <= 4; dz++) {
                // The whole span must be air, or the check below would read leftover blocks.
                for (int y = floor - 8; y <= floor + 8; y++) {
                    // pos is offset from the centre.
                    BlockPos pos = centre.m_7918_(dx, y - floor, dz);
                    // Anything left there fails the test.
                    helper.m_246336_(sky.m_8055_(pos).m_60795_(), "the sky at " + pos.m_123344_() + " is not empty: " + sky.m_8055_(pos));
                }
                // To the west the ground lies three blocks below the floor; to the east it buries it three deep.
                int ground = dx < 0 ? floor - 3 : floor + 3;
                // Cloud is stacked up from seven below the floor.
                for (int y = floor - 7; y <= ground; y++) {
                    // Flag 2 sends the change to clients without a block update.
                    sky.m_7731_(centre.m_7918_(dx, y - floor, dz), cloud, 2);
                }
            }
        }

        // The vault is built unrotated at the centre.
        BirkaVaultPiece vault = new BirkaVaultPiece(sky.m_215082_(), centre, Rotation.NONE);
        // Its box is read back from the piece.
        BoundingBox box = vault.m_73547_();
        // The box spans centre ± 4 in x and z, with its min y at the floor.
        helper.m_246336_(box.m_162395_() == centre.m_123341_() - 4 && box.m_162399_() == centre.m_123341_() + 4
                        && box.m_162398_() == centre.m_123343_() - 4 && box.m_162401_() == centre.m_123343_() + 4
                        && box.m_162396_() == floor,
                "a vault set at " + centre.m_123344_() + " lies in " + box);

        // Placed with the whole chunk, bottom to top of the world, as its box.
        vault.m_213694_(sky, sky.m_215010_(), sky.m_7726_().m_8481_(),
                RandomSource.m_216335_(162), new BoundingBox(
                        chunk.m_45604_(), sky.m_141937_(), chunk.m_45605_(),
                        chunk.m_45608_(), sky.m_151558_() - 1, chunk.m_45609_()),
                chunk, centre);

        // walls counts the masonry over the floor.
        int walls = 0;
        // chests must come to exactly one.
        int chests = 0;
        // No cloud is left over its floor, and it holds one chest.
        for (int dx = -4; dx <= 4; dx++) {
            // The z range matches.
            for (int dz = -4; dz <= 4; dz++) {
                // Its floor is brick throughout.
                BlockPos ground = centre.m_7918_(dx, 0, dz);
                // The floor must be brick.
                helper.m_246336_(sky.m_8055_(ground).m_60713_(SkyBirkaBlocks.BRICK.get()),
                        "the vault's floor at " + ground.m_123344_() + " is " + sky.m_8055_(ground).m_60734_());
                // Where the ground lies lower, brick fills down to the cloud.
                if (dx < 0) {
                    // Brick one and two below, then cloud at three below.
                    helper.m_246336_(sky.m_8055_(ground.m_7495_()).m_60713_(SkyBirkaBlocks.BRICK.get())
                                    && sky.m_8055_(ground.m_6625_(2)).m_60713_(SkyBirkaBlocks.BRICK.get())
                                    && sky.m_8055_(ground.m_6625_(3)).m_60713_(SkyBlocks.ISLAND_CLOUD.get()),
                            "under the vault's floor at " + ground.m_123344_() + ", where the ground lies three blocks lower: "
                                    + sky.m_8055_(ground.m_7495_()).m_60734_() + ", " + sky.m_8055_(ground.m_6625_(2)).m_60734_()
                                    + ", " + sky.m_8055_(ground.m_6625_(3)).m_60734_() + " - wanted brick down to the cloud");
                }
                // Eight blocks up are checked for leftover cloud.
                for (int y = 1; y <= 8; y++) {
                    // pos is that many blocks above the floor.
                    BlockPos pos = ground.m_6630_(y);
                    // state is the block there.
                    BlockState state = sky.m_8055_(pos);
                    // No island cloud may remain over the floor.
                    helper.m_246336_(!state.m_60713_(SkyBlocks.ISLAND_CLOUD.get()),
                            "the vault is buried at " + pos.m_123344_() + ": the cloud that stood over its floor is still there");
                    // walls counts the Birkan masonry.
                    walls += masonry(state) ? 1 : 0;
                    // The chest can be at any height.
                    if (sky.m_7702_(pos) instanceof ChestBlockEntity chest) {
                        // Its chest names the vault's loot table.
                        helper.m_246336_(SkyChestLoot.BIRKA_VAULT.toString().equals(chest.m_187482_().m_128461_("LootTable")),
                                "the vault's chest holds " + chest.m_187482_());
                        // chests counts each chest found.
                        chests++;
                    }
                }
            }
        }
        // Exactly one chest, and more than 40 blocks of masonry.
        helper.m_246336_(chests == 1 && walls > 40,
                "the vault has " + chests + " chests and " + walls + " blocks of masonry over its floor");

        // Clear the spot again.
        for (int dx = -4; dx <= 4; dx++) {
            // The z range matches.
            for (int dz = -4; dz <= 4; dz++) {
                // The cleared span is the same as the one checked at the start.
                for (int y = floor - 8; y <= floor + 8; y++) {
                    // pos is offset from the centre.
                    BlockPos pos = centre.m_7918_(dx, y - floor, dz);
                    // The block entity is removed before the block itself.
                    sky.m_46747_(pos);
                    // The block is then set to air.
                    sky.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
        // Reaching this line means every check held.
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void birkasChestsHoldRareDials(GameTestHelper helper) {
        // Loot tables are read through the test's level.
        ServerLevel level = helper.m_177100_();
        // The rare dials are counted by id.
        Set<String> rare = Set.of("mineminenomi:flame_dial", "mineminenomi:impact_dial", "mineminenomi:reject_dial");
        // The fruit boxes are counted by id.
        Set<String> boxes = Set.of("mineminenomi:wooden_box", "mineminenomi:iron_box", "mineminenomi:golden_box");
        // The ruin table is resolved by id.
        LootTable ruin = level.m_7654_().m_278653_().m_278676_(SkyChestLoot.BIRKA_RUIN);
        // The vault table is resolved by id.
        LootTable vault = level.m_7654_().m_278653_().m_278676_(SkyChestLoot.BIRKA_VAULT);

        // withRare sums the rare dials over all ruin draws.
        int withRare = 0;
        // rejects counts the reject dials.
        int rejects = 0;
        // golden counts the golden boxes from the vault.
        int golden = 0;
        // boxed counts the vault draws that held a box.
        int boxed = 0;
        // 4000 draws keep the ratio bands tight.
        for (int draw = 0; draw < 4000; draw++) {
            // Each draw needs a chest context with an origin.
            LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(helper.m_177449_(new BlockPos(1, 2, 1))))
                    .m_287235_(LootContextParamSets.f_81411_);

            // A ruin's chest holds something, at most one rare dial, and no fruit box.
            int rares = 0;
            // things counts the non-empty stacks.
            int things = 0;
            // The ruin table is rolled.
            for (ItemStack stack : ruin.m_287195_(params)) {
                // Empty stacks are ignored.
                if (stack.m_41619_()) continue;
                // id is the item's registry id.
                String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                // A ruin chest must never hold a fruit box.
                helper.m_246336_(!boxes.contains(id), "a ruin's chest holds " + stack + ": twenty such chests in a town");
                // rares counts the rare dials in this draw.
                rares += rare.contains(id) ? 1 : 0;
                // rejects adds the reject dials.
                rejects += id.equals("mineminenomi:reject_dial") ? 1 : 0;
                // things counts each stack.
                things++;
            }
            // At least one item, and at most one rare dial.
            helper.m_246336_(things >= 1 && rares <= 1, "a ruin's chest holds " + things + " things, " + rares + " of them rare dials");
            // withRare adds this draw's rare dials.
            withRare += rares;

            // The vault's holds one rare dial, at most one fruit box, and a purse.
            int vaultRares = 0;
            // vaultBoxes counts the boxes in the vault draw.
            int vaultBoxes = 0;
            // purses must come to exactly one.
            int purses = 0;
            // The vault table is rolled.
            for (ItemStack stack : vault.m_287195_(params)) {
                // Empty stacks are ignored.
                if (stack.m_41619_()) continue;
                // id is the item's registry id.
                String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                // vaultRares counts the rare dials.
                vaultRares += rare.contains(id) ? 1 : 0;
                // vaultBoxes counts the boxes.
                vaultBoxes += boxes.contains(id) ? 1 : 0;
                // golden adds the golden boxes.
                golden += id.equals("mineminenomi:golden_box") ? 1 : 0;
                // purses counts the pouches.
                purses += id.equals("mineminenomi:extol_pouch") ? 1 : 0;
            }
            // Exactly one dial and one purse, and at most one box.
            helper.m_246336_(vaultRares == 1 && vaultBoxes <= 1 && purses == 1,
                    "the vault holds " + vaultRares + " rare dials, " + vaultBoxes + " boxes and " + purses + " purses");
            // boxed adds this draw's boxes.
            boxed += vaultBoxes;
        }
        // 340 to 540 brackets 11 percent of 4000, which is 440.
        helper.m_246336_(withRare > 340 && withRare < 540,
                withRare + " rare dials in 4000 ruins' chests, wanted 11 in 100");
        // 15 to 75 brackets 1 percent of 4000, which is 40.
        helper.m_246336_(rejects > 15 && rejects < 75,
                rejects + " Reject Dials in 4000 ruins' chests, wanted 1 in 100");
        // 1850 to 2150 brackets half of 4000.
        helper.m_246336_(boxed > 1850 && boxed < 2150,
                boxed + " vaults in 4000 hold a fruit box, wanted one in two");
        // 230 to 370 brackets 300, which is 15 percent of the draws that hold a box.
        helper.m_246336_(golden > 230 && golden < 370,
                golden + " Golden Boxes in 4000 vaults, wanted 15 boxes in 100");
        // Reaching this line means every check held.
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void birkasPlasterIsBurntFromItsCloud(GameTestHelper helper) {
        // The loot and recipe managers are reached through the level.
        ServerLevel level = helper.m_177100_();

        // Every Birkan block is mined with a pickaxe, needs no tool to drop, and drops something.
        for (RegistryObject<? extends Block> block : SkyBirkaBlocks.all()) {
            // The default state is the one checked.
            BlockState state = block.get().m_49966_();
            // Mineable with a pickaxe, and no correct tool needed to drop.
            helper.m_246336_(state.m_204336_(BlockTags.f_144282_) && !state.m_60834_(),
                    block.getId() + ": pickaxe " + state.m_204336_(BlockTags.f_144282_) + ", needs it to drop " + state.m_60834_());
            // The block's loot table must not be the empty table.
            helper.m_246336_(level.m_7654_().m_278653_().m_278676_(block.get().m_60589_()) != LootTable.f_79105_,
                    block.getId() + " drops nothing");
        }

        // Ashen and scorched cloud smelt to plaster; white island cloud does not.
        for (Block burntCloud : List.of(SkyBlocks.ASHEN_CLOUD.get(), SkyBlocks.SCORCHED_CLOUD.get())) {
            // Smelting the burnt cloud is looked up.
            SmeltingRecipe fired = level.m_7465_().m_44015_(RecipeType.f_44108_, new SimpleContainer(new ItemStack(burntCloud)), level).orElse(null);
            // The result must be Birkan plaster.
            helper.m_246336_(fired != null && fired.m_8043_(level.m_9598_()).m_150930_(SkyBirkaBlocks.PLASTER.get().m_5456_()),
                    ForgeRegistries.BLOCKS.getKey(burntCloud) + " in a furnace gives " + (fired == null ? "nothing" : fired.m_8043_(level.m_9598_())));
        }
        // White cloud's smelting is looked up.
        SmeltingRecipe white = level.m_7465_().m_44015_(RecipeType.f_44108_, new SimpleContainer(new ItemStack(SkyBlocks.ISLAND_CLOUD.get())), level).orElse(null);
        // White cloud must have no recipe, or one that does not give plaster.
        helper.m_246336_(white == null || !white.m_8043_(level.m_9598_()).m_150930_(SkyBirkaBlocks.PLASTER.get().m_5456_()),
                "white island cloud burns to Birkan plaster: any island would give it");
        // Reaching this line means every check held.
        helper.m_177412_();
    }
}
