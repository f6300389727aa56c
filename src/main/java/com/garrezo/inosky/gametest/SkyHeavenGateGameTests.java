/*
 * Game tests that check, in the sky dimension, where Heaven's Gates are placed and how they are
 * built. Each test gets the sky level and its seed through the two helpers at the end, walks
 * island cells of that seed, and asks the landmark code for each cell's seafront and gate. Tests
 * that read built blocks first load chunks or go through startAt, so that a structure start exists
 * before it is read. A test that finds too few gates or seafronts fails with an "abstaining"
 * message rather than passing with nothing checked.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.structures.BeachPiece;
import com.garrezo.inosky.structures.CausewayPiece;
import com.garrezo.inosky.structures.SeafrontPiece;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyArrival;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyStructureData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Game tests for the Heaven's Gate and its causeway: that it stands where its placement rules say,
 * that it is built complete with its arrival on the sea before it, and that a seafront short of
 * room keeps its buildings off the causeway and out of the gate.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyHeavenGateGameTests {

    /**
     * Template name shared by every test here; the tests read blocks of the sky level itself, not
     * the template's area.
     */
    private static final String FLOOR = "empty";

    /**
     * Promenade distance in blocks below which a gate counts as short of room; the first test
     * already requires at least 24, so the islands picked here have between 24 and 31.
     */
    private static final int SHORT_OF_ROOM = 32;

    private SkyHeavenGateGameTests() {}

    /**
     * Only reads the landmark code, so 600 ticks are enough; the two build tests get 3000.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void gatesStandWhereTheRulesSay(GameTestHelper helper) {
        ServerLevel world = skypiea(helper);
        long seed = worldSeed(world);

        int seafronts = 0;
        int gates = 0;
        List<String> wrong = new ArrayList<>();

        // Covers a 31 by 31 square of cells, -15 to 15 on each axis, whatever their distance from
        // the origin.
        for (int i = -15; i <= 15; i++) {
            for (int j = -15; j <= 15; j++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, i, j);
                if (AngelBeachLandmarks.seafront(seed, cell) == null) {
                    // No seafront, no gate.
                    if (AngelBeachLandmarks.heavenGate(seed, cell) != null) {
                        wrong.add("cell " + i + ", " + j + " has a gate and no seafront");
                    }
                    continue;
                }
                seafronts++;
                AngelBeachLandmarks.Gate gate = AngelBeachLandmarks.heavenGate(seed, cell);
                if (gate == null) continue;
                gates++;

                String where = "cell " + i + ", " + j;

                // The arrival lies on the axis the tunnel runs along.
                Direction toward = gate.towardIsland();
                // Offset across the gate's axis, the cross product of the exit-minus-arrival
                // vector with the direction; facing south (x step 0, z step 1) with exit 10, 30
                // and arrival 10, 16 it gives 0*1 - 14*0 = 0.
                int across = (gate.exitX() - gate.arrivalX()) * toward.m_122431_()
                        - (gate.exitZ() - gate.arrivalZ()) * toward.m_122429_();
                if (across != 0) wrong.add(where + ": the arrival is " + across + " blocks off the gate's axis");

                // The tunnel comes out 14 blocks inland of the arrival.
                int tunnel = (gate.exitX() - gate.arrivalX()) * toward.m_122429_()
                        + (gate.exitZ() - gate.arrivalZ()) * toward.m_122431_();
                if (tunnel != 14) {
                    wrong.add(where + ": the tunnel comes out " + tunnel + " blocks from the arrival, not 14");
                }

                // There are at least 24 blocks from the arrival to the promenade.
                int walk = (gate.seafrontX() - gate.arrivalX()) * toward.m_122429_()
                        + (gate.seafrontZ() - gate.arrivalZ()) * toward.m_122431_();
                if (walk < 24) {
                    wrong.add(where + ": only " + walk + " blocks from the arrival to the promenade, where the gate needs 24");
                }

                // The placement finds this cell's gate again in the chunk of its exit.
                if (!cell.equals(AngelBeachLandmarks.cellWhoseGateIsIn(seed, gate.exitX() >> 4, gate.exitZ() >> 4))) {
                    wrong.add(where + ": the placement does not find the gate in its own chunk");
                }
            }
        }

        // A failed assertion ends the test, so with fewer than three seafronts the ratio below is
        // never judged.
        helper.m_246336_(seafronts >= 3, "only " + seafronts + " seafronts within fifteen cells - abstaining");
        // At least nine in ten seafronts get a gate.
        helper.m_246336_(gates * 10 >= seafronts * 9,
                "only " + gates + " gates for " + seafronts + " seafronts - the gate finds no room on too many islands");
        // Reports the total count of faults but prints at most the first five.
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " faults: " + wrong.subList(0, Math.min(5, wrong.size())));
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 3_000)
    public static void aGateIsBuiltAndTheArrivalIsClear(GameTestHelper helper) {
        ServerLevel world = skypiea(helper);
        long seed = worldSeed(world);
        // Looks up the gate's structure in the level's structure registry by its key.
        Structure structure = world.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.HEAVEN_GATE);

        StructureStart start = null;
        AngelBeachLandmarks.Gate gate = null;
        find:
        for (int ring = 0; ring < 12; ring++) {
            for (int i = -ring; i <= ring; i++) {
                for (int j = -ring; j <= ring; j++) {
                    if (Math.max(Math.abs(i), Math.abs(j)) != ring) continue;
                    AngelBeachLandmarks.Gate candidate = AngelBeachLandmarks.heavenGate(
                            seed, IslandCells.grid().cell(seed, i, j));
                    if (candidate == null) continue;

                    // Generate the chunks around the exit before reading the structure start there.
                    for (int dx = -4; dx <= 4; dx++) {
                        // Loads a 9 by 9 block of chunks around the exit's chunk so that the gate
                        // is built before its start is read.
                        for (int dz = -4; dz <= 4; dz++) world.m_6325_((candidate.exitX() >> 4) + dx, (candidate.exitZ() >> 4) + dz);
                    }
                    StructureStart found = world.m_215010_().m_220512_(
                            SectionPos.m_123173_(candidate.exitX() >> 4, 0, candidate.exitZ() >> 4), structure,
                            world.m_6325_(candidate.exitX() >> 4, candidate.exitZ() >> 4));
                    // The first gate whose start is found and valid ends all three loops through
                    // the labelled break.
                    if (found != null && found.m_73603_()) {
                        start = found;
                        gate = candidate;
                        break find;
                    }
                }
            }
        }
        // The failed assertion stops the test, so start and gate are not null from here on.
        helper.m_246336_(start != null, "no Heaven's Gate generated within twelve cells - abstaining, not passing");

        Map<Block, Integer> counts = new HashMap<>();
        List<String> onSlabs = new ArrayList<>();
        // The start's box spans all its pieces, so the counts below include the causeway and
        // buildings as well as the gate.
        BoundingBox box = start.m_73601_();
        for (BlockPos pos : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            BlockState state = world.m_8055_(pos);
            // Counts every block by type, air included; the thresholds below read these counts.
            counts.merge(state.m_60734_(), 1, Integer::sum);

            // A bottom slab with a non-air block standing on it.
            if (state.m_60734_() instanceof SlabBlock
                    && state.m_61143_(SlabBlock.f_56353_) == SlabType.BOTTOM
                    && !world.m_8055_(pos.m_7494_()).m_60795_()) {
                onSlabs.add(pos.m_123344_());
            }
        }

        Block spawner = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("mineminenomi", "custom_spawner"));

        // Minimums of 100, 15 and 8 blocks, then none at all, for the block types the messages
        // describe.
        helper.m_246336_(counts.getOrDefault(Blocks.f_50494_, 0) >= 100,
                "no gold on the facade: " + counts);
        helper.m_246336_(counts.getOrDefault(Blocks.f_50504_, 0) >= 15,
                "no red sign: " + counts);
        helper.m_246336_(counts.getOrDefault(Blocks.f_50283_, 0) >= 8,
                "no columns in the tunnel: " + counts);
        helper.m_246336_(counts.getOrDefault(Blocks.f_50163_, 0) == 0,
                "lettering panels on the sign: " + counts.getOrDefault(Blocks.f_50163_, 0));

        // No gold blocks to mine, and exactly one spawner in the gate's buildings.
        helper.m_246336_(counts.getOrDefault(Blocks.f_50074_, 0) == 0,
                "gold blocks in the gate: a free mine");

        int amazons = 0;
        // Spawners are counted only inside the boxes of beach buildings, so one placed elsewhere
        // in the start does not count toward the one required.
        for (StructurePiece piece : start.m_73602_()) {
            if (!(piece instanceof BeachPiece building)) continue;
            BoundingBox own = building.m_73547_();
            for (BlockPos pos : BlockPos.m_121976_(own.m_162395_(), own.m_162396_(), own.m_162398_(),
                    own.m_162399_(), own.m_162400_(), own.m_162401_())) {
                if (world.m_8055_(pos).m_60713_(spawner)) amazons++;
            }
        }
        helper.m_246336_(amazons == 1, "Amazon's spawner in the gate: " + amazons);

        helper.m_246336_(onSlabs.isEmpty(), "blocks standing on a bottom slab at " + onSlabs);

        int deck = 0;
        int causeway = 0;
        // Deck height and causeway length come from the last causeway piece in the start and stay
        // 0 when it has none.
        for (StructurePiece piece : start.m_73602_()) {
            if (piece instanceof CausewayPiece way) {
                deck = way.deck();
                causeway = way.length();
            }
        }

        // Walked ten blocks back into the tunnel from its exit: the two blocks above the deck
        // are air or non-solid.
        Direction back = gate.towardIsland().m_122424_();
        // Steps 0 to 10 inclusive, so eleven columns, each tested at one and two blocks above the
        // deck.
        for (int step = 0; step <= 10; step++) {
            BlockPos floor = new BlockPos(
                    gate.exitX() + back.m_122429_() * step, deck, gate.exitZ() + back.m_122431_() * step);
            for (int h = 1; h <= 2; h++) {
                BlockState state = world.m_8055_(floor.m_6630_(h));
                helper.m_246336_(
                        state.m_60795_() || !state.m_280555_(),
                        "the tunnel is blocked " + step + " blocks from its exit at "
                                + floor.m_6630_(h).m_123344_() + " by " + state);
            }
        }

        // At least eight in ten steps on the line from the exit to the promenade have cut cloud
        // near the deck.
        int laid = 0;
        // Walks causeway + 1 evenly spaced points from the exit (f = 0) to the promenade (f = 1);
        // with exit 0, 0, promenade 10, 5 and length 10, step 3 gives f = 0.3 and the point 3,
        // round(1.5) = 2.
        for (int step = 0; step <= causeway; step++) {
            // A zero length leaves only step 0, and f is pinned to 0 so the exit itself is checked
            // instead of dividing by zero.
            double f = causeway == 0 ? 0.0 : step / (double) causeway;
            int x = (int) Math.round(gate.exitX() + (gate.seafrontX() - gate.exitX()) * f);
            int z = (int) Math.round(gate.exitZ() + (gate.seafrontZ() - gate.exitZ()) * f);
            // Searches six levels, from four above the deck down to one below it, and counts the
            // step once at the first cut cloud found.
            for (int y = deck + 4; y >= deck - 1; y--) {
                if (world.m_8055_(new BlockPos(x, y, z)).m_60713_(SkyVillageBlocks.CUT_CLOUD.get())) {
                    laid++;
                    break;
                }
            }
        }
        // Integer form of 80 percent of the steps: a causeway of 20 has 21 points and needs laid *
        // 10 >= 168, so at least 17.
        helper.m_246336_(laid * 10 >= (causeway + 1) * 8,
                "the causeway is laid on only " + laid + " of its " + (causeway + 1) + " blocks from the gate to the promenade");

        // A player arriving from the sky is put down at the arrival itself, no higher than just
        // above the deck.
        BlockPos landing = SkyArrival.landingSpot(world, gate.arrivalX(), gate.arrivalZ());
        helper.m_246336_(
                landing.m_123341_() == gate.arrivalX() && landing.m_123343_() == gate.arrivalZ()
                        && landing.m_123342_() <= deck + 4,
                "a player arriving by geyser at " + gate.arrivalX() + ", " + gate.arrivalZ()
                        + " lands at " + landing.m_123344_() + " - on the gate, not on the sea before it (deck " + deck + ")");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 3_000)
    public static void everyGateLeavesItsArrivalOnTheSea(GameTestHelper helper) {
        ServerLevel world = skypiea(helper);
        long seed = worldSeed(world);
        Structure structure = world.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.HEAVEN_GATE);

        int checked = 0;
        List<String> wrong = new ArrayList<>();
        // Stops after four gates with a built start, or after ring 12, whichever comes first; each
        // loop tests the count so all three stop together.
        for (int ring = 0; ring <= 12 && checked < 4; ring++) {
            for (int i = -ring; i <= ring && checked < 4; i++) {
                for (int j = -ring; j <= ring && checked < 4; j++) {
                    if (Math.max(Math.abs(i), Math.abs(j)) != ring) continue;
                    AngelBeachLandmarks.Gate gate = AngelBeachLandmarks.heavenGate(
                            seed, IslandCells.grid().cell(seed, i, j));
                    // Gates whose start is not found are skipped and do not count toward the four.
                    if (gate == null || startAt(world, structure, gate.exitX(), gate.exitZ()) == null) continue;

                    // Generate the chunks around the arrival before looking for the landing.
                    for (int dx = -3; dx <= 3; dx++) {
                        // Loads a 7 by 7 block of chunks around the arrival, which may lie in
                        // other chunks than the exit, before the landing is looked for.
                        for (int dz = -3; dz <= 3; dz++) world.m_6325_((gate.arrivalX() >> 4) + dx, (gate.arrivalZ() >> 4) + dz);
                    }

                    // Read again after the arrival's chunks are loaded; the check above guarantees
                    // a start here.
                    StructureStart start = startAt(world, structure, gate.exitX(), gate.exitZ());
                    int deck = 0;
                    for (StructurePiece piece : start.m_73602_()) {
                        // Deck stays 0 when the start has no causeway piece, which tightens the
                        // height bound below.
                        if (piece instanceof CausewayPiece way) deck = way.deck();
                    }
                    checked++;

                    BlockPos landing = SkyArrival.landingSpot(world, gate.arrivalX(), gate.arrivalZ());
                    if (landing.m_123341_() != gate.arrivalX() || landing.m_123343_() != gate.arrivalZ()
                            || landing.m_123342_() > deck + 4) {
                        wrong.add("cell " + i + ", " + j + ": arriving at " + gate.arrivalX() + ", "
                                + gate.arrivalZ() + " lands at " + landing.m_123344_() + " (deck " + deck + ")");
                    }
                }
            }
        }

        helper.m_246336_(checked >= 1, "no Heaven's Gate built within twelve cells - abstaining");
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " of " + checked + " gates put the arrival elsewhere: " + wrong);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 1_200)
    public static void aSeafrontGivesWayToItsGate(GameTestHelper helper) {
        ServerLevel world = skypiea(helper);
        long seed = worldSeed(world);
        Registry<Structure> structures = world.m_9598_().m_175515_(Registries.f_256944_);
        Structure gates = structures.m_6246_(SkyStructureData.HEAVEN_GATE);
        Structure seafronts = structures.m_6246_(SkyStructureData.SEAFRONT);

        int tight = 0;
        List<String> wrong = new ArrayList<>();
        // Stops once three short-of-room islands with both starts built have been checked.
        for (int i = -15; i <= 15 && tight < 3; i++) {
            for (int j = -15; j <= 15 && tight < 3; j++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, i, j);
                AngelBeachLandmarks.Gate gate = AngelBeachLandmarks.heavenGate(seed, cell);
                if (gate == null) continue;

                Direction toward = gate.towardIsland();
                // Same along-axis distance as in the first test, from the arrival to the
                // promenade.
                int room = (gate.seafrontX() - gate.arrivalX()) * toward.m_122429_()
                        + (gate.seafrontZ() - gate.arrivalZ()) * toward.m_122431_();
                if (room >= SHORT_OF_ROOM) continue; // only islands where the gate is short of room

                StructureStart gateStart = startAt(world, gates, gate.exitX(), gate.exitZ());
                StructureStart front = startAt(world, seafronts, gate.seafrontX(), gate.seafrontZ());
                String where = "cell " + i + ", " + j + " (" + room + " blocks of room)";

                // Islands where either start is missing are skipped before counting, so they never
                // count as checked.
                if (gateStart == null || front == null) continue;
                tight++;

                boolean promenade = false;
                for (StructurePiece piece : front.m_73602_()) if (piece instanceof SeafrontPiece) promenade = true;
                if (!promenade) wrong.add(where + ": the seafront has no promenade");

                // Seafront buildings stay off the causeway and out of the gate's buildings.
                for (StructurePiece building : front.m_73602_()) {
                    if (!(building instanceof BeachPiece)) continue;
                    // Tests each seafront beach building's box against the line the causeway takes
                    // from the exit to the promenade.
                    if (CausewayPiece.crosses(gate.exitX(), gate.exitZ(), gate.seafrontX(), gate.seafrontZ(),
                            gate.towardIsland(), building.m_73547_())) {
                        wrong.add(where + ": a seafront building at " + building.m_73547_().m_162394_().m_123344_()
                                + " stands on the causeway");
                    }
                    for (StructurePiece part : gateStart.m_73602_()) {
                        // Any overlap with a beach building of the gate's own start is a fault,
                        // even at a single block.
                        if (part instanceof BeachPiece && part.m_73547_().m_71049_(building.m_73547_())) {
                            wrong.add(where + ": a seafront building at " + building.m_73547_().m_162394_().m_123344_()
                                    + " stands inside the gate");
                        }
                    }
                }
            }
        }

        helper.m_246336_(tight >= 1, "no island within fifteen cells whose gate is short of room - abstaining");
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " faults over " + tight + " islands: "
                + wrong.subList(0, Math.min(5, wrong.size())));
        helper.m_177412_();
    }

    /**
     * Reads the structure start that the chunk holding the given block records for the structure,
     * loading that chunk up to the status passed. Returns null both when no start is recorded
     * there and when the recorded one fails its validity check, so callers need only test for
     * null.
     */
    private static StructureStart startAt(ServerLevel world, Structure structure, int blockX, int blockZ) {
        StructureStart start = world.m_215010_().m_220512_(
                SectionPos.m_123173_(blockX >> 4, 0, blockZ >> 4), structure,
                world.m_46819_(blockX >> 4, blockZ >> 4, ChunkStatus.f_62315_));
        return start != null && start.m_73603_() ? start : null;
    }

    private static ServerLevel skypiea(GameTestHelper helper) {
        // Fetches the sky dimension from the server by its level key, whatever level the test's
        // own template was placed in.
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static long worldSeed(ServerLevel world) {
        // Reads the seed from the server's world data; every cell and gate computed by the tests
        // depends on it.
        return world.m_7654_().m_129783_().m_7328_();
    }
}
