package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.datagen.SkyBlockTags;
import com.garrezo.inosky.entities.WaverEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.MilkyRoads;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.WeatheriaShape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** Game tests for the milky roads between islands. */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyMilkyRoadGameTests {

    private static final String FLOOR = "empty";

    private SkyMilkyRoadGameTests() {}

    /** Every island must be joined to its nearest neighbour by its road. */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 1200)
    public static void everyIslandIsLinkedToItsNearest(GameTestHelper helper) {
        long seed = helper.m_177100_().m_7654_().m_129783_().m_7328_();
        int radius = 10;
        // The scan reaches eight cells past the checked radius so an island near the edge still
        // sees neighbours outside it when its nearest is sought.
        int scan = radius + 8;
        List<AkumaCells.Cell> islands = new ArrayList<>();
        for (int cx = -scan; cx <= scan; cx++) {
            for (int cz = -scan; cz <= scan; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                if (MilkyRoads.isIsland(cell)) {
                    islands.add(cell);
                }
            }
        }
        int checked = 0;
        List<String> wrong = new ArrayList<>();
        for (AkumaCells.Cell cell : islands) {
            // Islands beyond the radius serve only as candidate neighbours; their own roads are
            // not checked.
            if (Math.abs(cell.cx()) > radius || Math.abs(cell.cz()) > radius) {
                continue;
            }
            AkumaCells.Cell nearest = null;
            double best = Double.MAX_VALUE;
            for (AkumaCells.Cell other : islands) {
                // Distance is measured centre to centre, the same span a road between two islands
                // covers.
                double distance = Math.hypot(other.centerX() - cell.centerX(), other.centerZ() - cell.centerZ());
                // Comparing by reference skips the island itself, whose distance of zero would
                // otherwise always win.
                if (other != cell && distance < best) { best = distance; nearest = other; }
            }
            MilkyRoads.Road road = MilkyRoads.roadOf(seed, cell);
            checked++;
            // An island whose nearest neighbour lies within 5632 blocks must have a road exactly that long.
            if (nearest != null && best <= 5632.0 && (road == null || Math.abs(road.length() - best) > 0.5)) {
                wrong.add("cell " + cell.cx() + ", " + cell.cz() + ": its road is " + (road == null ? "none" : (int) road.length() + " blocks long") + ", its nearest island " + (int) best + " blocks away");
            }
        }
        // Fewer than two checked islands would let the test pass with nothing compared.
        helper.m_246336_(checked >= 2, "only " + checked + " islands within ten cells - no road to check");
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " islands not linked to their nearest: " + wrong);
        helper.m_177412_();
    }

    /**
     * The road must actually be laid without a step taller than a block, with a curb on each side and at least four
     * blocks wide.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 2400)
    public static void aMilkyRoadIsLaidWithoutAStepTooHigh(GameTestHelper helper) {
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        long seed = sky.m_7328_();
        // Ring by ring, look for a road whose own line runs 200 blocks off every island.
        MilkyRoads.Road road = null;
        Vec3 middle = null;
        find:
        for (int ring = 0; ring < 10; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    MilkyRoads.Road candidate = MilkyRoads.roadOf(seed, IslandCells.grid().cell(seed, cx, cz));
                    Vec3 open = candidate == null ? null : openMiddle(seed, candidate);
                    if (open != null) {
                        road = candidate;
                        middle = open;
                        break find;
                    }
                }
            }
        }
        // The assertion throws on failure, so the lines below never run with a null road.
        helper.m_246336_(road != null, "no road within ten cells with 200 blocks off every island");
        Vec3 a = new Vec3(road.from().centerX(), 0, road.from().centerZ());
        Vec3 b = new Vec3(road.to().centerX(), 0, road.to().centerZ());
        // The unit vector along the road; side is that vector turned a quarter turn in the
        // horizontal plane, so side times 3.5 lands 3.5 blocks off the line.
        Vec3 along = b.m_82546_(a).m_82541_();
        Vec3 side = new Vec3(-along.f_82481_, 0, along.f_82479_);

        // Generate the chunks along the span and eight blocks to each side before reading it.
        for (int s = -96; s <= 96; s += 8) {
            Vec3 p = middle.m_82549_(along.m_82490_(s));
            SkyGameTests.generate(sky, (int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82481_));
            SkyGameTests.generate(sky, (int) Math.floor(p.f_82479_ + side.f_82479_ * 8), (int) Math.floor(p.f_82481_ + side.f_82481_ * 8));
            SkyGameTests.generate(sky, (int) Math.floor(p.f_82479_ - side.f_82479_ * 8), (int) Math.floor(p.f_82481_ - side.f_82481_ * 8));
        }

        List<String> wrong = new ArrayList<>();
        int previous = Integer.MIN_VALUE;
        int laid = 0;
        int onIsland = 0;
        int onSkin = 0;
        // Only the road's middle is measured: its ends stand against islands.
        for (int s = -80; s <= 80; s++) {
            Vec3 p = middle.m_82549_(along.m_82490_(s));
            int x = (int) Math.floor(p.f_82479_);
            int z = (int) Math.floor(p.f_82481_);
            if (IslandCells.mask(seed, x, z, SkyOcean.FILTER) > 0 || WeatheriaShape.cellAt(seed, x, z) != null) {
                // Resetting previous means the first laid column after an island or gap is never
                // compared with one before it, so no step is counted across a break.
                previous = Integer.MIN_VALUE;
                onIsland++;
                continue;
            }
            int top = milkyTop(sky, x, z);
            if (top == Integer.MIN_VALUE) {
                previous = Integer.MIN_VALUE;
                // A gap inside the sky islands' skin may be meant. A gap over open water is a road that stops in mid-air.
                if (sky.m_8055_(new BlockPos(x, 66, z)).m_60713_(SkyBlocks.ISLAND_CLOUD.get())) {
                    onSkin++;
                } else {
                    wrong.add("no road at " + x + ", " + z);
                }
                continue;
            }
            laid++;
            // The road's top must break the sea's surface.
            if (top < 66) {
                wrong.add("the road at " + x + ", " + z + " tops out at y " + top + ", under the sea's surface");
            }
            // One block is the most a waver climbs; beyond it a column is a wall, not a slope.
            if (previous != Integer.MIN_VALUE && Math.abs(top - previous) > 1) {
                wrong.add("a step of " + (top - previous) + " at " + x + ", " + z);
            }
            previous = top;
            // A milky curb must stand within a block of the point 3.5 blocks out on each side.
            for (int sign : new int[] {-1, 1}) {
                double off = 3.5 * sign;
                int ex = (int) Math.floor(p.f_82479_ + side.f_82479_ * off);
                int ez = (int) Math.floor(p.f_82481_ + side.f_82481_ * off);
                boolean found = false;
                // The curb is searched in a three by three by three box, since flooring a point
                // 3.5 blocks out along a diagonal may land a block off the laid curb.
                for (int dx = -1; dx <= 1 && !found; dx++) {
                    for (int dz = -1; dz <= 1 && !found; dz++) {
                        for (int dy = -1; dy <= 1; dy++) {
                            // The innermost loop does not stop on found, so all three heights are
                            // read even after a match.
                            found |= sky.m_8055_(new BlockPos(ex + dx, top + dy, ez + dz)).m_60713_(SkyBlocks.MILKY_CURB.get());
                        }
                    }
                }
                if (!found) {
                    wrong.add("no milky curb beside the road at " + ex + ", " + ez + " (column " + column(sky, ex, ez) + ")");
                }
            }
            // The road must also be laid 1.5 blocks out on both sides.
            for (double off : new double[] {-1.5, 1.5}) {
                int ex = (int) Math.floor(p.f_82479_ + side.f_82479_ * off);
                int ez = (int) Math.floor(p.f_82481_ + side.f_82481_ * off);
                // Only a column that is open sky, outside Weatheria and holds no milky cloud is a
                // candidate for a narrow road.
                if (!(IslandCells.mask(seed, ex, ez, SkyOcean.FILTER) <= 0) || WeatheriaShape.cellAt(seed, ex, ez) != null || milkyTop(sky, ex, ez) != Integer.MIN_VALUE) {
                    continue; // an island, Weatheria or a laid column needs no check
                }
                // Inside the island cloud skin a gap is allowed.
                if (!sky.m_8055_(new BlockPos(ex, 66, ez)).m_60713_(SkyBlocks.ISLAND_CLOUD.get())) {
                    // The chunk bounds come from shifting by four: for ex of 37, (37 >> 4) << 4 is
                    // 32 and the chunk spans 32 to 47.
                    wrong.add("the road is narrower than four blocks at " + ex + ", " + ez + " (column " + column(sky, ex, ez) + "; distance to the line " + String.format("%.2f", road.distance(ex + 0.5, ez + 0.5)) + "; roads the feature sees in its chunk " + MilkyRoads.roadsNear(seed, (ex >> 4) << 4, (ez >> 4) << 4, ((ex >> 4) << 4) + 15, ((ez >> 4) << 4) + 15).size() + ")");
                }
            }
        }
        // The message names the span the road measures, so a failed run explains itself.
        helper.m_246336_(laid >= 40, "only " + laid + " blocks of road along 160 blocks of its middle (" + onIsland + " on an island or Weatheria, " + onSkin + " on an island's skin, " + wrong.size() + " faults: " + wrong.subList(0, Math.min(4, wrong.size())) + "); the road runs " + (int) road.length() + " blocks from " + road.from().centerX() + ", " + road.from().centerZ() + " to " + road.to().centerX() + ", " + road.to().centerZ());
        helper.m_246336_(wrong.isEmpty(), wrong.size() + " faults, the first ones: " + wrong.subList(0, Math.min(6, wrong.size())));
        helper.m_177412_();
    }

    /**
     * The middle of the longest run of a road's line that stands clear of every island and Weatheria, sampled every four
     * blocks, or null if that run is shorter than 200 blocks.
     */
    private static Vec3 openMiddle(long seed, MilkyRoads.Road road) {
        double length = road.length();
        int bestFrom = 0, bestLength = 0, runFrom = -1;
        // Sampling every four blocks bounds each run's length to a multiple of four, and the check
        // against 200 uses that measure.
        for (int s = 0; s <= (int) length; s += 4) {
            double t = s / length;
            int x = (int) Math.floor(road.from().centerX() + (road.to().centerX() - road.from().centerX()) * t);
            int z = (int) Math.floor(road.from().centerZ() + (road.to().centerZ() - road.from().centerZ()) * t);
            boolean open = IslandCells.mask(seed, x, z, SkyOcean.FILTER) <= 0 && WeatheriaShape.cellAt(seed, x, z) == null;
            if (open && runFrom < 0) {
                runFrom = s;
            }
            // A run still open at the last sample is closed here so a road ending over open sky is
            // counted.
            if ((!open || s + 4 > (int) length) && runFrom >= 0) {
                if (s - runFrom > bestLength) { bestLength = s - runFrom; bestFrom = runFrom; }
                runFrom = -1;
            }
        }
        // A run under 200 blocks is too short to fit the 160-block span sampled around its middle,
        // with room to spare.
        if (bestLength < 200) {
            return null;
        }
        // The midpoint as a fraction of the whole road: a run from 100 to 340 on a 500-block road
        // gives t of 220 / 500, or 0.44.
        double t = (bestFrom + bestLength / 2.0) / length;
        return new Vec3(road.from().centerX() + (road.to().centerX() - road.from().centerX()) * t, 0, road.from().centerZ() + (road.to().centerZ() - road.from().centerZ()) * t);
    }

    /** What a column holds from 72 down to 60, for the failure messages. */
    private static String column(ServerLevel sky, int x, int z) {
        StringBuilder out = new StringBuilder();
        for (int y = 72; y >= 60; y--) {
            out.append(y).append('=').append(sky.m_8055_(new BlockPos(x, y, z)).m_60734_().m_49954_().getString()).append(' ');
        }
        return out.toString().trim();
    }

    /** The highest milky cloud block of a column from y 80 down to 55, or MIN_VALUE where nothing is laid. */
    private static int milkyTop(ServerLevel sky, int x, int z) {
        // Y 80 down to 55 brackets the sea's surface at 66, the window the road is searched in.
        for (int y = 80; y >= 55; y--) {
            if (sky.m_8055_(new BlockPos(x, y, z)).m_60713_(SkyBlocks.MILKY_CLOUD.get())) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * On milky cloud a waver glides like on the sky islands' cloud, and it climbs the road's one-block steps; on the
     * milky curb it does not glide.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aWaverGlidesAndClimbsOnAMilkyRoad(GameTestHelper helper) {
        helper.m_246336_(SkyBlocks.MILKY_CLOUD.get().m_49966_().m_204336_(SkyBlockTags.CLOUDS), "milky cloud is not in inosky:clouds");
        BlockPos road = new BlockPos(1, 1, 1);
        helper.m_177245_(road, SkyBlocks.MILKY_CLOUD.get());
        Vec3 at = helper.m_177227_(Vec3.m_82539_(road.m_7494_()));
        WaverEntity waver = new WaverEntity(helper.m_177100_(), at.f_82479_, at.f_82480_, at.f_82481_);
        helper.m_177100_().m_7967_(waver);

        helper.m_177306_(5, () -> {
            // 0.9 is the friction the waver has on island cloud; exact equality is expected since
            // the value is a float constant.
            helper.m_246336_(waver.m_38377_() == 0.9F, "on milky cloud the waver's ground friction is " + waver.m_38377_());
            helper.m_246336_(waver.getStepHeight() >= 1.0F, "a waver climbs " + waver.getStepHeight() + " blocks - not the road's one-block steps");
            // The curb must stay out of the glide tag, or the waver would slide over the road's edge.
            helper.m_277053_(SkyBlocks.MILKY_CURB.get().m_49966_().m_204336_(SkyBlockTags.CLOUDS), "the milky curb is in inosky:clouds - the waver would glide over the road's edge");

            // Replacing the block under the waver switches its footing in place, so the same waver
            // is measured on both blocks.
            helper.m_177245_(road, SkyBlocks.MILKY_CURB.get());
            // Three more ticks give the waver time to read the new block below it.
            helper.m_177306_(3, () -> {
                helper.m_246336_(waver.m_38377_() < 0.9F, "on the milky curb the waver's ground friction is " + waver.m_38377_() + ": it glides");
                helper.m_177412_();
            });
        });
    }
}
