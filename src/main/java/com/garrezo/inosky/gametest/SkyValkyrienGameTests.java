package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.compat.ShipLanding;
import com.garrezo.inosky.compat.ValkyrienSkiesCompat;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The Valkyrien Skies compatibility's pledges: it wakes exactly when Valkyrien Skies does, and
 * a ship is set down on open sea — never at the gate's arrival point.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyValkyrienGameTests {

    /**
     * This uses the same "empty" template as the urn tests, so the column given to catchShips
     * holds nothing but air.
     */
    private static final String FLOOR = "empty";
    /** The ship's footprint: half its beam, half its length, and its height. */
    private static final double HALF_BEAM = 5.0;
    private static final double HALF_LENGTH = 9.0;
    private static final int HEIGHT = 14;

    private SkyValkyrienGameTests() {}

    @GameTest(m_177046_ = FLOOR)
    public static void theCompatibilityWakesOnlyWithValkyrienSkies(GameTestHelper helper) {
        // The compat's state is tested against whether the mod is loaded, so the same test passes
        // whether or not Valkyrien Skies is present.
        boolean loaded = ModList.get().isLoaded("valkyrienskies");
        // It wakes exactly when the mod does.
        helper.m_246336_(ValkyrienSkiesCompat.isActive() == loaded,
                loaded ? "Valkyrien Skies is loaded but the compatibility is off: this VS version lacks"
                        + " something it uses (see the warning in the log)"
                        : "the compatibility is on without Valkyrien Skies");

        // And catching ships in an empty column leaves the compatibility as it found it.
        ServerLevel level = helper.m_177100_();
        BlockPos axis = helper.m_177449_(BlockPos.f_121853_);
        // The column is a 13 by 13 box reaching 200 blocks up from the test origin. It is expected
        // to hold no ship.
        AABB column = new AABB(axis).m_82377_(6, 0, 6).m_82363_(0, 200, 0);
        ValkyrienSkiesCompat.catchShips(level, column, axis.m_123341_(), axis.m_123343_(), 6.0);
        // This fails the test if the compat is now off while the mod is loaded, or on while it is
        // not.
        helper.m_277053_(ValkyrienSkiesCompat.isActive() != loaded,
                "a column with no ship in it switched the compatibility off");
        helper.m_177412_();
    }

    /**
     * Finding gates and checking sea blocks in another dimension can load many chunks, so the
     * timeout is lengthened to 3000 ticks.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void aShipIsSetDownOnOpenSeaNotAtTheGate(GameTestHelper helper) {
        // Find up to three Heaven's Gates, ring by ring around the origin cell, and check
        // where a ship arriving at each one is set down.
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        long seed = sky.m_7654_().m_129783_().m_7328_();

        List<AngelBeachLandmarks.Gate> gates = new ArrayList<>();
        // Rings are the cells at Chebyshev distance ring from the origin, searched outward up to
        // 12 and stopping after three gates. Ring 0 is the origin cell alone.
        for (int ring = 0; ring <= 12 && gates.size() < 3; ring++) {
            for (int cx = -ring; cx <= ring && gates.size() < 3; cx++) {
                for (int cz = -ring; cz <= ring && gates.size() < 3; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) continue;
                    AngelBeachLandmarks.Gate gate =
                            AngelBeachLandmarks.heavenGate(seed, IslandCells.grid().cell(seed, cx, cz));
                    if (gate != null) gates.add(gate);
                }
            }
        }
        // An empty list fails the test instead of passing without checking anything.
        helper.m_246336_(!gates.isEmpty(), "no Heaven's Gate within twelve cells - abstaining");

        List<String> wrong = new ArrayList<>();
        for (AngelBeachLandmarks.Gate gate : gates) {
            BlockPos sea = ShipLanding.openSea(sky, gate.arrivalX(), gate.arrivalZ(),
                    HALF_BEAM, HALF_LENGTH, HEIGHT);
            String where = "from the gate's arrival at " + gate.arrivalX() + ", " + gate.arrivalZ()
                    + " the ship lands at " + sea.m_123341_() + ", " + sea.m_123343_();
            // The landing stays within the search's reach.
            if (Math.abs(sea.m_123341_() - gate.arrivalX()) > 16 * 64
                    || Math.abs(sea.m_123343_() - gate.arrivalZ()) > 16 * 64) {
                wrong.add(where + ", beyond the search");
                continue;
            }
            // Her whole hull sits over the open sea: not a block of her over land...
            int reachX = (int) Math.ceil(HALF_BEAM), reachZ = (int) Math.ceil(HALF_LENGTH);
            // The footprint is sampled every two blocks, from -5 to 5 across and -9 to 9 along.
            // After 12 faults the checks stop, which bounds both the cost and the size of the
            // message.
            for (int ox = -reachX; ox <= reachX && wrong.size() < 12; ox += 2) {
                for (int oz = -reachZ; oz <= reachZ && wrong.size() < 12; oz += 2) {
                    int x = sea.m_123341_() + ox, z = sea.m_123343_() + oz;
                    AkumaCells.Cell island = IslandCells.islandAt(seed, x, z, SkyOcean.FILTER);
                    if (island != null) {
                        wrong.add(where + ": the hull is over island " + island.cx()
                                + ", " + island.cz() + " at " + x + ", " + z);
                        continue;
                    }
                    // ...and sea cloud near the waterline as the top of every column under her.
                    BlockPos top = null;
                    // Each column is scanned downward from y 81 to 50, and the first block that is
                    // not air is its top. That top has to be sea cloud within 6 of y 66.
                    for (int y = 81; y >= 50 && top == null; y--) {
                        if (!sky.m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                            top = new BlockPos(x, y, z);
                        }
                    }
                    BlockState state = top == null ? null : sky.m_8055_(top);
                    if (state == null || !state.m_60713_(SkyBlocks.SEA_CLOUD.get())
                            || Math.abs(top.m_123342_() - 66) > 6) {
                        wrong.add(where + ": at " + x + ", " + z + " the top of the column is "
                                + (top == null ? "nothing" : state + " at y " + top.m_123342_()));
                    }
                }
            }
        }
        helper.m_246336_(wrong.isEmpty(),
                wrong.size() + " faults: " + wrong.subList(0, Math.min(5, wrong.size())));
        helper.m_177412_();
    }
}
