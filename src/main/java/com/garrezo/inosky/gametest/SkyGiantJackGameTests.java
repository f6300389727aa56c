package com.garrezo.inosky.gametest;

import com.garrezo.inosky.events.GoldenBell;
import com.garrezo.inosky.structures.GiantJackPiece;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.init.ModBlocks;

/**
 * What a Giant Jack promised: a stalk that can be climbed to a Golden Bell at the top, and a
 * chest at the summit with its own loot table and no poneglyph around it.
 *
 * The chest is read through the chest that is there; the bell is rung through a real click on
 * its clapper; and what is said of the cells is said by counting them, in both directions:
 * where the Jack must not be, and where it must be.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyGiantJackGameTests {

    private SkyGiantJackGameTests() {}

    private static final String FLOOR = "empty";

    /**
     * A Giant Jack stands only on an Upper Yard that is over the sea, and only where the
     * placement for structures accepts its chunk - that chunk, not the region around it.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void aGiantJackStandsOnlyWhereTheGridSaysSo(GameTestHelper helper) {
        var sky = skypiea(helper);
        long worldSeed = worldSeed(sky);
        StructurePlacement placement = placement(sky);
        var structureState = sky.m_7726_().m_255415_();

        int landmarks = 0;
        int upperYards = 0;

        for (int ix = -GRID_REACH; ix <= GRID_REACH; ix++) {
            for (int iz = -GRID_REACH; iz <= GRID_REACH; iz++) {
                var cell = IslandCells.grid().cell(worldSeed, ix, iz);
                // An Upper Yard counts only when its cell is active and its center is over the sea
                // by the ocean filter; a Giant Jack in any other cell fails the test.
                boolean isUpperYard = cell.active()
                    && IslandCells.kindOf(cell) == IslandCells.IslandKind.UPPER_YARD
                    && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ());
                if (isUpperYard) upperYards++;

                var giantJackSpot = UpperYardLandmarks.giantJackSpot(worldSeed, cell);
                if (giantJackSpot == null) continue;
                landmarks++;

                helper.m_246336_(isUpperYard,
                    "cell " + ix + ", " + iz + " has a Giant Jack and is not an Upper Yard");
                // Shifting a block coordinate right by 4 gives its chunk, for example x 37 is
                // chunk 2 and x -1 is chunk -1.
                helper.m_246336_(placement.m_255071_(structureState, giantJackSpot.m_123341_() >> 4, giantJackSpot.m_123343_() >> 4),
                    "the placement refuses the chunk of the Giant Jack of cell " + ix + ", " + iz + " at "
                        + giantJackSpot.m_123341_() + ", " + giantJackSpot.m_123343_()
                        + " - the placement and UpperYardLandmarks disagree");

                //a chunk three away must be refused: the placement picks a chunk, not a region
                helper.m_277053_(placement.m_255071_(structureState, (giantJackSpot.m_123341_() >> 4) + 3, giantJackSpot.m_123343_() >> 4),
                    "the placement also accepts a chunk three away from the Giant Jack of cell " + ix + ", " + iz
                        + " - it accepts a region, not a chunk");
            }
        }

        // A grid with no Giant Jack at all would make every check above vacuous, so it fails
        // instead of passing.
        helper.m_246336_(landmarks > 0,
            "no Giant Jack in " + ((2 * GRID_REACH + 1) * (2 * GRID_REACH + 1)) + " cells (" + upperYards
                + " Upper Yards over the sea among them) - abstaining, not passing");
        helper.m_177412_();
    }

    /**
     * The Golden Bell stands on a stalk sound enough to climb, and ringing it - and only
     * ringing it, not a gold block six blocks away - makes peace for the player who rang it.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 4000)
    public static void aGiantJackCanBeClimbedToTheGoldenBell(GameTestHelper helper) {
        var sky = skypiea(helper);
        var jack = nearestGiantJack(helper, sky);
        var foot = jack.foot();
        var where = "the Giant Jack at " + foot.m_123341_() + ", " + foot.m_123342_() + ", " + foot.m_123343_();

        //load the chunks around the stalk before reading them
        for (int x = foot.m_123341_() - 33; x <= foot.m_123341_() + 33 + 15; x += 16) {
            for (int z = foot.m_123343_() - 33; z <= foot.m_123343_() + 33 + 15; z += 16) {
                sky.m_6325_(Math.min(x, foot.m_123341_() + 33) >> 4,
                    Math.min(z, foot.m_123343_() + 33) >> 4);
            }
        }

        // No tree may grow over the ring of the ramp, anywhere up the stalk
        for (int y = foot.m_123342_(); y <= 296; y++) {
            // The axis leans with height, so the ring is centred on the offset axis of each y, not
            // on the foot.
            double[] axis_at_y = jack.axis(y);
            for (int dx = -RAMP_OUTER; dx <= RAMP_OUTER; dx++) {
                for (int dz = -RAMP_OUTER; dz <= RAMP_OUTER; dz++) {
                    double distance = Math.hypot(dx, dz);
                    // The horizontal distance from the axis; only the band from 9.5 to RAMP_OUTER,
                    // where the ramp runs, is read.
                    if (distance < 9.5 || distance > RAMP_OUTER) continue;

                    var at = new BlockPos(
                        foot.m_123341_() + (int) Math.round(axis_at_y[0]) + dx,
                        y,
                        foot.m_123343_() + (int) Math.round(axis_at_y[1]) + dz);
                    var found = sky.m_8055_(at);

                    //leaves that are not persistent, or logs, mean a tree grew here
                    boolean isVegetation = (found.m_204336_(BlockTags.f_13035_) && found.m_61138_(LeavesBlock.f_54419_)
                        && !found.m_61143_(LeavesBlock.f_54419_))
                        || found.m_204336_(BlockTags.f_13106_);
                    helper.m_277053_(isVegetation,
                        "a tree grew over the ramp of " + where + ": " + found + " at " + at);
                }
            }
        }

        // A cross-section of the stalk halfway up
        int mid_y = (foot.m_123342_() + 296) / 2;
        double[] axis = jack.axis(mid_y);
        var center = new BlockPos(foot.m_123341_() + (int) Math.round(axis[0]), mid_y, foot.m_123343_() + (int) Math.round(axis[1]));
        int trunk = 0;
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                var state = sky.m_8055_(center.m_7918_(dx, 0, dz));
                if (state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_50300_)) trunk++;
            }
        }
        // More than 60 stalk blocks in a 17 by 17 square at mid height rules out a hollow or
        // missing stalk.
        helper.m_246336_(trunk > 60, "only " + trunk + " blocks of stalk at y " + mid_y + " in " + where);

        //the Golden Bell: a mass of gold above the summit
        int bell = 0;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // The bell is sought 5 to 11 blocks above the slab within 3 blocks of the foot's
                // column, a 7 by 7 by 7 box of 343 positions, of which at least 60 must be gold.
                for (int up = 5; up <= 11; up++) {
                    if (sky.m_8055_(new BlockPos(foot.m_123341_() + dx, 296 + up, foot.m_123343_() + dz)).m_60713_(Blocks.f_50074_)) {
                        bell++;
                    }
                }
            }
        }
        helper.m_246336_(bell >= 60,
            "the Golden Bell of " + where + " has " + bell + " gold blocks");

        // The clapper is taken for the bell; a gold block six blocks off the axis is not
        var clapper = new BlockPos(foot.m_123341_(), 302, foot.m_123343_());
        var otherGold = new BlockPos(foot.m_123341_() + 6, 302, foot.m_123343_());
        helper.m_246336_(GoldenBell.isTheBell(sky, clapper), "the clapper of the Golden Bell of " + where + " is not taken for the bell");
        var foundAtSix = sky.m_8055_(otherGold);
        // Places gold six blocks off the axis only for the check, then puts back the block that
        // was there, so the world is left as found.
        sky.m_7731_(otherGold, Blocks.f_50074_.m_49966_(), 2);
        boolean ringsTheWrongBells = GoldenBell.isTheBell(sky, otherGold);
        sky.m_7731_(otherGold, foundAtSix, 2);
        helper.m_246336_(!ringsTheWrongBells, "a gold block six blocks from the Jack's axis is taken for the bell");

        //one player at the summit, one far away; no peace before the bell has rung
        var pilgrim = SkyAdvancementGameTests.player(sky, "bell-ringer");
        pilgrim.m_6027_(foot.m_123341_() + 2.5, 297.0, foot.m_123343_() + 0.5);
        var stayingAway = SkyAdvancementGameTests.player(sky, "bell-far");
        stayingAway.m_6027_(foot.m_123341_() + 3000.5, 80.0, foot.m_123343_() + 0.5);

        // Both arguments name the same player: the question is whether the ringer is at peace with
        // themselves before any ring.
        helper.m_246336_(!GoldenBell.atPeace(pilgrim, pilgrim), "peace before the bell has rung");

        //ringing it: a right click on the clapper, which the bell must take and cancel
        var ring = new PlayerInteractEvent.RightClickBlock(pilgrim, InteractionHand.MAIN_HAND, clapper,
            new BlockHitResult(Vec3.m_82512_(clapper), Direction.DOWN, clapper, false));
        GoldenBell.clicked(ring);
        // The bell must cancel the click as well as make peace, so the clapper takes no other use.
        helper.m_246336_(ring.isCanceled() && GoldenBell.atPeace(pilgrim, pilgrim),
            "a click on the Golden Bell of " + where + " made no peace");

        helper.m_246336_(SkyAdvancementGameTests.has(pilgrim, "golden_bell") && !SkyAdvancementGameTests.has(stayingAway, "golden_bell"),
            "the Golden Bell rung: the ringer told " + SkyAdvancementGameTests.has(pilgrim, "golden_bell")
                + ", a player 3000 blocks away told " + SkyAdvancementGameTests.has(stayingAway, "golden_bell"));

        //the peace belongs to the player who rang, and only around that bell
        helper.m_246336_(!GoldenBell.atPeace(pilgrim, stayingAway),
            "the bell of one island made peace with the Shandias of another, 3000 blocks away");
        helper.m_246336_(!GoldenBell.atPeace(stayingAway, pilgrim),
            "the bell made peace for a player who did not ring it");

        //the summit chest is a chest, and carries its loot table
        var chestAt = GiantJackPiece.summitChest(foot);
        var chest = sky.m_7702_(chestAt);
        helper.m_246336_(sky.m_8055_(chestAt).m_60713_(Blocks.f_50087_) && chest != null,
            "no chest at the summit of " + where + ", at " + chestAt + ": " + sky.m_8055_(chestAt));
        var chestData = chest.m_187482_();
        helper.m_246336_("inosky:chests/giant_jack_summit".equals(chestData.m_128461_("LootTable")),
            "the summit chest of " + where + " carries the table '" + chestData.m_128461_("LootTable") + "'");

        //no poneglyph anywhere around the summit
        for (var at : BlockPos.m_121976_(foot.m_123341_() - 16, 296,
            foot.m_123343_() - 16,
            foot.m_123341_() + 16, 312, foot.m_123343_() + 16)) {
            helper.m_246336_(!sky.m_8055_(at).m_60713_(ModBlocks.PONEGLYPH.get()),
                "a poneglyph at the summit of " + where + ", at " + at.m_123344_());
        }

        //walk the ramp up the stalk and read where it stands
        double theta = 0.02;
        int last_top = -1, columns_walked = 0;
        int skip_below = foot.m_123342_() + 24;
        for (int steps = 0; steps < 6000; steps++) {
            double y_at_theta = jack.height(theta);
            // Rounding the height to the nearest block keeps the walk from stepping onto the slab
            // itself.
            if (Math.floor(y_at_theta + 0.5) > 296) break; // stop at the summit slab
            double[] walk_axis = jack.axis(y_at_theta);
            double side_angle = jack.phase() + theta;
            int walk_x = (int) Math.round(walk_axis[0] + RAMP_MIDDLE * Math.cos(side_angle));
            int walk_z = (int) Math.round(walk_axis[1] + RAMP_MIDDLE * Math.sin(side_angle));
            theta += 0.09523809523809523;

            //the lowest 24 blocks of the stalk are not walked
            if (y_at_theta < skip_below) continue;

            int[] tops = jack.rampTops(walk_x, walk_z);
            // A column can carry ramp tops from several turns of the spiral; the one nearest the
            // expected height is the turn being walked.
            int top = Integer.MIN_VALUE;
            for (int candidate : tops) {
                if (top == Integer.MIN_VALUE || Math.abs(candidate - y_at_theta) < Math.abs(top - y_at_theta)) top = candidate;
            }
            // More than 3 blocks from the expected height means the walk has lost the ramp, unless
            // it is already within two blocks of the slab, where the ramp may end.
            if (top == Integer.MIN_VALUE || Math.abs(top - y_at_theta) > 3) {
                //near the slab the ramp may end: the walk is done there
                if (last_top >= 294) break;
                throw new AssertionError("the ramp of " + where + " has no turn near y " + (int) y_at_theta
                    + " over " + walk_x + ", " + walk_z + " (tops " + Arrays.toString(tops) + ")");
            }

            var under = new BlockPos(foot.m_123341_() + walk_x, top, foot.m_123343_() + walk_z);
            // A ramp top with an empty collision shape would leave the climber falling.
            helper.m_277053_(sky.m_8055_(under).m_60812_(sky, under).m_83281_(),
                "nothing to stand on at " + under + " on the ramp of " + where + ": " + sky.m_8055_(under));

            // Three blocks of headroom over every step
            for (int clear = 1; clear <= 3; clear++) {
                var at = under.m_6630_(clear);
                helper.m_246336_(sky.m_8055_(at).m_60812_(sky, at).m_83281_(),
                    "the ramp of " + where + " is blocked at " + at + " by " + sky.m_8055_(at) + " - a climber cannot pass");
            }
            if (last_top >= 0) {
                // Each column rises at most one block over the one before
                helper.m_246336_(top - last_top <= 1,
                    "a step of " + (top - last_top) + " blocks at " + under + " on the ramp of " + where + " - more than a jump");
            }
            last_top = top;
            columns_walked++;
        }

        // Reaching 295 or above means the last step onto the slab at 296 is a single jump.
        helper.m_246336_(last_top >= 295,
            "the walk up " + where + " stopped at y " + last_top + " after " + columns_walked
                + " columns, short of the slab at 296");
        helper.m_177412_();
    }

    /** The summit chest is never empty, holds no rare dial, and gives a Golden Box in about 40 % of the chests. */
    @GameTest(m_177046_ = FLOOR)
    public static void theSummitChestHoldsItsBoxes(GameTestHelper helper) {
        var level = helper.m_177100_();
        var loaded = level.m_7654_().m_278653_().m_278676_(new ResourceLocation("inosky", "chests/giant_jack_summit"));
        helper.m_246336_(loaded != LootTable.f_79105_, "inosky:chests/giant_jack_summit does not exist, or failed validation and was dropped");

        var goldenBox = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", "golden_box"));
        var rareDials = List.of("flame_dial", "impact_dial", "reject_dial").stream()
            .map(id -> ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", id))).toList();

        int draws = 4000, golden = 0;
        for (int i = 0; i < draws; i++) {
            // Multiplying the index by a fixed odd constant spreads the seeds over the long range;
            // draw 0 uses seed 0.
            long seed = i * -7046029254386353131L;
            var params = new LootParams.Builder(level).m_287286_(LootContextParams.f_81460_, Vec3.f_82478_)
                .m_287235_(LootContextParamSets.f_81411_);
            var loot = loaded.m_287214_(params, seed);

            helper.m_277053_(loot.isEmpty(), "a summit chest came out empty (draw " + seed + ")");
            helper.m_246336_(loot.stream().noneMatch(stack -> rareDials.contains(stack.m_41720_())),
                "a rare dial at the summit (draw " + seed + "): " + loot);
            if (loot.stream().anyMatch(stack -> stack.m_150930_(goldenBox))) golden++;
        }
        // 1450 to 1800 of 4000 is about 36 % to 45 %, a band around 40 % wide enough for chance at
        // this many draws.
        helper.m_246336_(golden >= 1450 && golden <= 1800,
            golden + " Golden Boxes in " + draws + " summit chests, off the design of 40 %");
        helper.m_177412_();
    }

    /* --- the dimension and the grid */

    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static long worldSeed(ServerLevel level) {
        return level.m_7654_().m_129783_().m_7328_();
    }

    private static StructurePlacement placement(ServerLevel level) {
        var structure_set = level.m_9598_().m_175515_(Registries.f_256998_)
            .m_123013_(SkyStructureData.GIANT_JACKS);
        return structure_set.f_210004_();
    }

    //the distance from the stalk's axis at which the ramp is walked
    private static final double RAMP_MIDDLE = 10.5;
    private static final int GRID_REACH = 30;
    //the outer edge of the ring of the ramp around the axis
    private static final int RAMP_OUTER = 14;

    /** Finds the Giant Jack nearest the origin, ring by ring of cells, and returns its piece. */
    private static GiantJackPiece nearestGiantJack(GameTestHelper helper, ServerLevel level) {
        long worldSeed = worldSeed(level);

        // Rings are squares of cells at Chebyshev distance ring; only their border cells are
        // visited, so each cell is tried once, nearest rings first.
        for (int ring = 0; ring < 25; ring++) {
            for (int ix = -ring; ix <= ring; ix++) {
                for (int iz = -ring; iz <= ring; iz++) {
                    if (Math.max(Math.abs(ix), Math.abs(iz)) != ring) continue;

                    var cell = IslandCells.grid().cell(worldSeed, ix, iz);
                    var jack = UpperYardLandmarks.giantJackSpot(worldSeed, cell);
                    if (jack == null) continue;

                    var chunk = new ChunkPos(jack.m_123341_() >> 4, jack.m_123343_() >> 4);
                    // Forces the chunk to generate so that its structure starts exist before they
                    // are asked for.
                    level.m_6325_(chunk.f_45578_, chunk.f_45579_);

                    //the Giant Jack starts in that chunk
                    var giantJacks = level.m_215010_().m_220477_(chunk,
                        structure -> structure == level.m_9598_().m_175515_(Registries.f_256944_)
                            .m_6246_(SkyStructureData.GIANT_JACK));

                    var start = giantJacks.stream().findFirst().orElse(null);
                    // A spot from UpperYardLandmarks with no start in its chunk is skipped here;
                    // the placement test above is where that disagreement fails.
                    if (start == null) continue;

                    for (var piece : start.m_73602_()) {
                        if (piece instanceof GiantJackPiece gt) return gt;
                    }
                    throw new AssertionError("the Giant Jack start in chunk " + chunk + " holds no GiantJackPiece");
                }
            }
        }
        throw new AssertionError("no Giant Jack generated within 25 cells - abstaining, not passing");
    }
}
