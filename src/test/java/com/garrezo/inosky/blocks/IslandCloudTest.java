/*
 * Tests island cloud and the cloud farmland a hoe makes of it: where tilling is refused, how water
 * or sea cloud nearby keeps farmland wet, drying back to island cloud, and AngelBeach dials
 * growing on the Angel beach of the Skypiea level under the dial_chance and dial_cap config.
 * Farmland is driven by randomTick, so each call is exactly one tick of the block. The beach tests
 * find real beach columns by walking out from Angel Island cell centres, lay ground there, and
 * restore the config in a finally block.
 */
package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.Spot;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.worldgen.AngelBeach;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Island cloud and the farmland a hoe makes of it, and the dials its beach grows. */
class IslandCloudTest {

    private static void hoe(Spot spot, BlockPos pos, Direction face) {
        // The farmer is an unjoined fake player from Plot, set two up and two along z from the
        // middle.
        ServerPlayer farmer = Plot.unjoinedPlayer(spot, spot.at(0, 2, 2));
        farmer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42387_));
        // The hit point is the block centre moved half a block toward the clicked face; for UP it
        // is the middle of the top face, y + 0.5.
        farmer.m_21120_(InteractionHand.MAIN_HAND).m_41661_(new UseOnContext(farmer, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5),
                        face, pos, false)));
    }

    /** A random tick, as the server gives one to a block. */
    private static void randomTick(ServerLevel level, BlockPos pos) {
        // Uses the level's own random source, so the tick runs as the server's would.
        level.m_8055_(pos).m_222972_(level, pos, level.m_213780_());
    }

    private static int moisture(Spot spot, BlockPos pos) {
        // Moisture runs from 0 to 7 in these tests.
        return spot.get(pos).m_61143_(FarmBlock.f_53243_);
    }

    @Test
    void aHoeTillsIslandCloud() {
        Spot spot = Spot.open(2);
        BlockPos cloud = spot.pos(0, 0, 0);
        spot.put(cloud, SkyBlocks.ISLAND_CLOUD.get());

        hoe(spot, cloud, Direction.UP);

        assertTrue(spot.get(cloud).m_60713_(SkyBlocks.CLOUD_FARMLAND.get()), "the hoe left " + spot.get(cloud));
    }

    /** Tilling is refused from below and under anything, even a fluid. */
    @Test
    void noTillingFromBelowOrUnderABlock() {
        Spot spot = Spot.open(3);
        // One level up, so the face below this cloud is open and only the direction refuses the
        // hoe.
        BlockPos fromBelow = spot.pos(0, 1, 0);
        BlockPos covered = spot.pos(2, 0, 0);
        spot.put(fromBelow, SkyBlocks.ISLAND_CLOUD.get());
        spot.put(covered, SkyBlocks.ISLAND_CLOUD.get());
        // The block over this cloud is a fluid, to show even that blocks tilling.
        spot.put(covered.m_7494_(), Blocks.f_49990_);

        hoe(spot, fromBelow, Direction.DOWN);
        hoe(spot, covered, Direction.UP);

        assertTrue(spot.get(fromBelow).m_60713_(SkyBlocks.ISLAND_CLOUD.get()), "tilled from below: " + spot.get(fromBelow));
        assertTrue(spot.get(covered).m_60713_(SkyBlocks.ISLAND_CLOUD.get()), "tilled under water: " + spot.get(covered));
    }

    @Test
    void farmlandIsWettedBySeaCloudAndDriesBackToCloud() {
        Spot spot = Spot.open(3);
        BlockPos field = spot.pos(0, 0, 0);
        BlockPos sea = spot.pos(2, 0, 0);
        spot.put(field, SkyBlocks.CLOUD_FARMLAND.get());
        spot.put(sea, SkyBlocks.SEA_CLOUD.get());

        // One random tick with sea cloud two blocks off must raise moisture to 7.
        randomTick(spot.level, field);
        assertEquals(7, moisture(spot, field), "sea cloud two blocks off did not wet the farmland");

        // The sea cloud is taken away, so nothing wets the field from here on.
        spot.put(sea, Blocks.f_50016_);
        // Seven ticks take moisture from 7 to 0, one step each.
        for (int tick = 0; tick < 7; tick++) randomTick(spot.level, field);
        assertEquals(0, moisture(spot, field), "the farmland did not dry one step a tick");
        // At 0 with nothing above, the next tick turns the farmland back to island cloud.
        randomTick(spot.level, field);
        assertTrue(spot.get(field).m_60713_(SkyBlocks.ISLAND_CLOUD.get()), "dry bare farmland stayed " + spot.get(field));
    }

    /** Water reaches four blocks, the sea cloud only two; a crop keeps dry farmland from turning. */
    @Test
    void waterWetsFromFourSeaCloudFromTwoAndACropHoldsTheField() {
        Spot spot = Spot.open(1);
        // The three fields sit 20 apart, so no source reaches a field other than its own.
        BlockPos byWater = spot.pos(-20, 0, 0);
        BlockPos bySea = spot.pos(0, 0, 0);
        BlockPos sown = spot.pos(20, 0, 0);
        spot.put(byWater, SkyBlocks.CLOUD_FARMLAND.get());
        spot.put(byWater.m_122030_(4), Blocks.f_49990_);
        spot.put(bySea, SkyBlocks.CLOUD_FARMLAND.get());
        // Three blocks off, one beyond the sea cloud's reach of two.
        spot.put(bySea.m_122030_(3), SkyBlocks.SEA_CLOUD.get());
        spot.put(sown, SkyBlocks.CLOUD_FARMLAND.get());
        // A crop above this field, to hold it as farmland.
        spot.put(sown.m_7494_(), Blocks.f_50092_);

        for (BlockPos field : List.of(byWater, bySea, sown)) randomTick(spot.level, field);

        assertEquals(7, moisture(spot, byWater), "water four blocks off did not wet the farmland");
        // A single tick with no source in reach turns this field back to island cloud.
        assertTrue(spot.get(bySea).m_60713_(SkyBlocks.ISLAND_CLOUD.get()), "sea cloud three blocks off kept it: " + spot.get(bySea));
        assertTrue(spot.get(sown).m_60713_(SkyBlocks.CLOUD_FARMLAND.get()), "a crop did not hold the field: " + spot.get(sown));
    }

    /**
     * Three beach columns of Skypiea, three blocks apart along x, at y 70: walks out from the
     * centre of the nearest Angel Island, ray by ray from the given one, until the biome is the
     * beach for all three.
     */
    private static BlockPos beach(ServerLevel sky, int firstRay) {
        // The island cells are keyed by the seed read from the server, so the walk finds the same
        // cells the level generated.
        long seed = sky.m_7654_().m_129783_().m_7328_();
        // Looks at cells in rings round cell (0, 0), out to radius 11.
        for (int radius = 0; radius < 12; radius++) {
            for (int cx = -radius; cx <= radius; cx++) {
                for (int cz = -radius; cz <= radius; cz++) {
                    // Keeps only the ring's border, so each cell is seen once; radius 1 gives 8
                    // cells.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != radius) continue;
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    // Skips cells that are inactive, fail the SkyOcean filter, or are not Angel
                    // islands.
                    if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())
                            || IslandCells.kindOf(cell) != IslandCells.IslandKind.ANGEL) continue;
                    for (int turn = 0; turn < 16; turn++) {
                        // Sixteen rays in turn, starting at firstRay and wrapping; firstRay 8 with
                        // turn 10 gives ray 2.
                        int ray = (firstRay + turn) % 16;
                        // Steps out two blocks at a time, up to 48 past the island's radius.
                        for (int r = 0; r <= cell.radius() + 48; r += 2) {
                            // Ray n points at n times 22.5 degrees; the int casts cut the offsets
                            // toward zero.
                            BlockPos at = new BlockPos(cell.centerX() + (int) (r * Math.cos(ray * Math.PI / 8.0)), 70,
                                    cell.centerZ() + (int) (r * Math.sin(ray * Math.PI / 8.0)));
                            // A column counts only if it and the ones 3 and 6 further along x are
                            // all beach.
                            if (beach(sky, at) && beach(sky, at.m_122030_(3)) && beach(sky, at.m_122030_(6))) return at;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no Angel beach near the origin of Skypiea");
    }

    private static boolean beach(ServerLevel sky, BlockPos at) {
        // The biome at the position must be the Angel beach key.
        return sky.m_204166_(at).m_203565_(SkyWorldgenKeys.ANGEL_BEACH);
    }

    /** Lays island cloud with air over it at each ground. */
    private static void ground(ServerLevel sky, List<BlockPos> grounds) {
        for (BlockPos ground : grounds) {
            sky.m_7731_(ground, SkyBlocks.ISLAND_CLOUD.get().m_49966_(), 3);
            // Three blocks of air over each ground, so nothing left over stands where a dial would
            // grow.
            for (int up = 1; up <= 3; up++) sky.m_7731_(ground.m_6630_(up), Blocks.f_50016_.m_49966_(), 3);
        }
    }

    private static void config(int chance, int cap) {
        SkyConfig.SPEC.acceptConfig(Map.of("angel_beach.dial_chance", chance, "angel_beach.dial_cap", cap));
    }

    @Test
    void randomTicksGrowBeachDialsUpToTheCap() {
        ServerLevel sky = Spot.skypiea();
        BlockPos first = beach(sky, 0);
        List<BlockPos> grounds = List.of(first, first.m_122030_(3), first.m_122030_(6));
        ground(sky, grounds);
        // With a cap of 2, the third ground, six blocks from the first, must be refused.
        config(1, 2);
        // The finally resets the config even when a tick throws, so later tests start from the
        // defaults.
        try {
            for (BlockPos ground : grounds) randomTick(sky, ground);
        } finally {
            SkyConfig.SPEC.acceptConfig(Map.of());
        }

        assertTrue(AngelBeach.isDial(sky.m_8055_(grounds.get(0).m_7494_())), "no dial grew at " + grounds.get(0));
        assertTrue(AngelBeach.isDial(sky.m_8055_(grounds.get(1).m_7494_())), "no second dial grew at " + grounds.get(1));
        assertTrue(sky.m_8055_(grounds.get(2).m_7494_()).m_60795_(), "a third dial grew past the cap of two");

        // The level's own random ticks grow them on the beach round a player standing there.
        BlockPos far = beach(sky, 4);
        try (Spot shore = Spot.of(sky, far)) {
            // The chunk under the player is loaded, as a player's arrival loads it.
            sky.m_6325_(far.m_123341_() >> 4, far.m_123343_() >> 4);
            shore.player(Vec3.m_82539_(far));
            // Set again, because the finally above restored the defaults.
            config(1, 2);
            // Up to 400 ticks, until any block in the 17-block cube round the player is a dial.
            assertTrue(shore.tickUntil(400, () -> java.util.stream.StreamSupport.stream(BlockPos.m_121940_(far.m_7918_(-8, -8, -8),
                    far.m_7918_(8, 8, 8)).spliterator(), false).anyMatch(at -> AngelBeach.isDial(sky.m_8055_(at)))),
                    "no dial grew by the level's ticks round " + far);
        } finally {
            SkyConfig.SPEC.acceptConfig(Map.of());
        }
    }

    /** A chance of 0 lays nothing, and nothing grows at or above the cloud band at y 78. */
    @Test
    void noDialGrowsWhenTheChanceIsOffOrAboveTheBand() {
        ServerLevel sky = Spot.skypiea();
        // Ray 8, half a turn from the first search.
        BlockPos low = beach(sky, 8);
        // Six blocks along x from the low ground, at y 78, where the doc comment puts the band.
        BlockPos high = new BlockPos(low.m_123341_() + 6, 78, low.m_123343_());
        ground(sky, List.of(low, high));
        try {
            // Each config is set just before its own tick: chance 0 for the low ground, 1 for the
            // high one.
            config(0, 2);
            randomTick(sky, low);
            config(1, 2);
            randomTick(sky, high);
        } finally {
            SkyConfig.SPEC.acceptConfig(Map.of());
        }

        assertTrue(sky.m_8055_(low.m_7494_()).m_60795_(), "a dial grew with a chance of 0: " + sky.m_8055_(low.m_7494_()));
        // A dial would stand above the ground at 78, hence y 79 in the message.
        assertTrue(sky.m_8055_(high.m_7494_()).m_60795_(), "a dial grew at y 79: " + sky.m_8055_(high.m_7494_()));
    }
}
