/*
 * Game tests that check where Upper Yard landmarks land in the Skypiea level and what one
 * generated ruin is made of. The first two tests only compute landmark spots from the world seed
 * over a square of island cells. Each fault goes into a list or a counter, and everything is
 * judged together at the end, so one run reports many faults at once. The third test walks outward
 * from the origin until a ruin's structure start turns up, then reads the blocks inside and below
 * its bounding box. Every test gets its level and seed from the two private helpers at the bottom,
 * and no state is shared between tests.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.garrezo.inosky.worldgen.UpperYardMassifs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Pins of the Upper Yard landmarks: the Giant Jack, Shandora and the small ruins. The placement
 * rules are checked on the island cell grid of the world seed; one ruin is also generated and
 * inspected block by block.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyUpperYardRuinsGameTests {

    private static final String FLOOR = "empty";

    private SkyUpperYardRuinsGameTests() {}

    @GameTest(m_177046_ = FLOOR, m_177042_ = 1200)
    public static void aJackAndACityCanShareAnIsland(GameTestHelper helper) {
        // The seed comes from the server, so all three tests see the same cells and spots for a
        // given world.
        long seed = worldSeed(skypiea(helper));
        int jacks = 0;
        int both = 0;
        List<String> tooClose = new ArrayList<>();
        // From -28 to 28 is 57 cells per side, 3249 cells in all, which matches the 57 x 57 in the
        // message below.
        for (int cx = -28; cx <= 28; cx++) {
            for (int cz = -28; cz <= 28; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                BlockPos jack = UpperYardLandmarks.giantJackSpot(seed, cell);
                if (jack == null) {
                    continue;
                }
                jacks++;
                // A city spot is looked for only on cells that already have a Jack, so both counts
                // islands that carry the two landmarks.
                BlockPos city = UpperYardLandmarks.shandoraSpot(seed, cell);
                if (city != null) {
                    both++;
                    // Only x and z enter the distance, so height differences never count toward
                    // being apart.
                    double apart = Math.hypot(jack.m_123341_() - city.m_123341_(), jack.m_123343_() - city.m_123343_());
                    // A city closer than 80 blocks to the Jack counts as overlapping it.
                    if (apart < 80) {
                        // The cast truncates, so a gap of 79.9 blocks is reported as 79.
                        tooClose.add("cell " + cx + ", " + cz + ": " + (int) apart + " blocks");
                    }
                }
            }
        }
        // Fewer than five Jacks leaves too thin a sample to judge, so the test gives up instead of
        // passing.
        helper.m_246336_(jacks >= 5,
                "only " + jacks + " Giant Jacks in 57 x 57 cells - abstaining");
        // At least one island must carry both landmarks.
        helper.m_246336_(both >= 1,
                "no island with both a Giant Jack and Shandora among " + jacks
                        + " Jacks - the second roll does not happen");
        helper.m_246336_(tooClose.isEmpty(), "a city within reach of its Jack: " + tooClose);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR, m_177042_ = 1200)
    public static void ruinsStandWhereTheRulesSay(GameTestHelper helper) {
        long seed = worldSeed(skypiea(helper));
        int yards = 0;
        int withRuins = 0;
        List<String> wrong = new ArrayList<>();
        // A 31 by 31 square of cells, from -15 to 15 on each axis.
        for (int cx = -15; cx <= 15; cx++) {
            for (int cz = -15; cz <= 15; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                // Ruins are computed before the yard check so that cells which are not yards can
                // also be checked to have none.
                List<UpperYardLandmarks.Ruin> ruins = UpperYardLandmarks.ruins(seed, cell);
                String where = "cell " + cx + ", " + cz;
                // An Upper Yard is an active cell of that kind whose centre the ocean filter accepts.
                boolean yard = cell.active()
                        && IslandCells.kindOf(cell) == IslandCells.IslandKind.UPPER_YARD
                        && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ());
                if (!yard) {
                    if (!ruins.isEmpty()) {
                        wrong.add(where + " is no Upper Yard and has ruins");
                    }
                    continue;
                }
                yards++;
                if (!ruins.isEmpty()) {
                    withRuins++;
                }
                // No yard may hold more than three ruins.
                if (ruins.size() > 3) {
                    wrong.add(where + ": " + ruins.size() + " ruins");
                }
                BlockPos city = UpperYardLandmarks.shandoraSpot(seed, cell);
                BlockPos jack = UpperYardLandmarks.giantJackSpot(seed, cell);
                for (int i = 0; i < ruins.size(); i++) {
                    UpperYardLandmarks.Ruin ruin = ruins.get(i);
                    if (!Arrays.asList(UpperYardLandmarks.RUIN_VARIANTS)
                            .contains(ruin.variant())) {
                        wrong.add(where + ": unknown variant " + ruin.variant());
                    }
                    // A spot counts as plains only if the island mask reaches 0.45 and the massif
                    // strength stays at or below 0.10. A mask of 0.5 with a strength of 0.2 fails.
                    if (IslandCells.mask(seed, ruin.x(), ruin.z(), SkyOcean.FILTER) < 0.45
                            || UpperYardMassifs.strength(seed, ruin.x(), ruin.z()) > 0.10) {
                        wrong.add(where + ": ruin " + i + " is not on the plains");
                    }
                    // Ruins must keep 90 blocks from the city and 45 from the Jack, measured
                    // horizontally, and either check is skipped when that landmark is absent.
                    if (city != null && Math.hypot(ruin.x() - city.m_123341_(),
                            ruin.z() - city.m_123343_()) < 90) {
                        wrong.add(where + ": ruin " + i + " in the city");
                    }
                    if (jack != null && Math.hypot(ruin.x() - jack.m_123341_(),
                            ruin.z() - jack.m_123343_()) < 45) {
                        wrong.add(where + ": ruin " + i + " at the Jack's foot");
                    }
                    // Starting j at i + 1 checks each pair once, so a close pair adds a single
                    // fault.
                    for (int j = i + 1; j < ruins.size(); j++) {
                        UpperYardLandmarks.Ruin other = ruins.get(j);
                        if (Math.hypot(ruin.x() - other.x(), ruin.z() - other.z()) < 60) {
                            wrong.add(where + ": ruins " + i + " and " + j + " side by side");
                        }
                    }
                    // The chunk-wise lookup used by the placement must find the same ruin.
                    if (!ruin.equals(UpperYardLandmarks.ruinIn(seed, ruin.x() >> 4, ruin.z() >> 4))) {
                        wrong.add(where + ": the placement does not find ruin " + i
                                + " in its own chunk");
                    }
                }
            }
        }
        // The yard count must reach three before the ratio is judged. The ratio is kept in
        // integers: with 10 yards, withRuins * 10 must reach 80, so at least 8 yards need a ruin.
        helper.m_246336_(yards >= 3, "only " + yards + " Upper Yards within fifteen cells - abstaining");
        // At least four in five yards have a ruin.
        helper.m_246336_(withRuins * 10 >= yards * 8,
                "only " + withRuins + " of " + yards
                        + " Upper Yards have a ruin - the plains search fails too often");
        // Only the first five faults go into the message, while the count covers all of them.
        helper.m_246336_(wrong.isEmpty(),
                wrong.size() + " faults: " + wrong.subList(0, Math.min(5, wrong.size())));
        helper.m_177412_();
    }

    /**
     * The nearest small ruin that actually generates is built of enough stone, holds no gold
     * blocks, fills its chests from the ruin's own loot table and rests on the ground rather than
     * hanging over air.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void aRuinIsBuiltOnItsGround(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        // The ruin structure is looked up by its key in the level's structure registry, and that
        // is the structure the starts below are asked about.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_)
                .m_6246_(SkyStructureData.RUIN);
        // This stays null until a structure start for a ruin is found.
        StructureStart start = null;
        // The spiral from the origin, so the nearest ruin that generates is the one examined.
        find:
        for (int ring = 0; ring < 12; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    // Only cells on the ring's border are kept: ring 0 is the origin cell, and
                    // ring r has 8r cells. Twelve rings cover the 23 by 23 cells around the
                    // origin.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    for (UpperYardLandmarks.Ruin ruin : UpperYardLandmarks
                            .ruins(seed, IslandCells.grid().cell(seed, cx, cz))) {
                        // A 5 by 5 block of chunks, two on each side of the ruin's chunk, is
                        // touched before the start is read.
                        for (int dx = -2; dx <= 2; dx++) {
                            for (int dz = -2; dz <= 2; dz++) {
                                // The shift floors, so block x = -1 lies in chunk -1, where -1 /
                                // 16 would give chunk 0.
                                sky.m_6325_((ruin.x() >> 4) + dx, (ruin.z() >> 4) + dz);
                            }
                        }
                        // Reads the start of the ruin structure recorded for the ruin's chunk,
                        // using section y 0.
                        StructureStart found = sky.m_215010_().m_220512_(
                                SectionPos.m_123173_(ruin.x() >> 4, 0, ruin.z() >> 4), structure,
                                sky.m_6325_(ruin.x() >> 4, ruin.z() >> 4));
                        // Only a non-null start that also passes this second test ends the search,
                        // and the labelled break then leaves all the loops at once.
                        if (found != null && found.m_73603_()) {
                            start = found;
                            break find;
                        }
                    }
                }
            }
        }
        // A test that finds nothing to examine must fail rather than pass.
        helper.m_246336_(start != null,
                "no small ruin generated within twelve cells - abstaining, not passing");
        BoundingBox box = start.m_73601_();
        Map<Block, Integer> counts = new HashMap<>();
        int chests = 0;
        int ruinChests = 0;
        // Every block of the box is visited, both corners included.
        for (BlockPos pos : BlockPos.m_121976_(
                box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            Block block = sky.m_8055_(pos).m_60734_();
            counts.merge(block, 1, Integer::sum);
            if (block == Blocks.f_50087_) {
                chests++;
                BlockEntity entity = sky.m_7702_(pos);
                // A chest counts for the ruin only if its block entity exists and its LootTable
                // tag names the ruin's table. A chest with no table or with another table is left
                // out.
                if (entity != null && entity.m_187482_().m_128461_("LootTable")
                        .equals("inosky:chests/shandora_ruin")) {
                    ruinChests++;
                }
            }
        }
        // The counts of four block kinds are added together, and this sum is the stone total
        // checked next.
        int stone = counts.getOrDefault(Blocks.f_50222_, 0) + counts.getOrDefault(Blocks.f_50223_, 0)
                + counts.getOrDefault(Blocks.f_50224_, 0) + counts.getOrDefault(Blocks.f_50225_, 0);
        // At least fifteen blocks of stone in the ruin's box.
        helper.m_246336_(stone >= 15, "the ruin at " + box.m_162394_().m_123344_()
                + " has only " + stone + " blocks of stone: " + counts);
        helper.m_246336_(counts.getOrDefault(Blocks.f_50074_, 0) == 0,
                "gold blocks in a small ruin: a free mine");
        // Every chest in the box must draw from the ruin's table, and a box without chests also
        // passes, since 0 equals 0.
        helper.m_246336_(ruinChests == chests,
                chests + " chests in the ruin, " + ruinChests + " drawing the ruin's own table");
        // Count the columns with air right under the box's bottom layer.
        int columns = 0;
        int hanging = 0;
        // The layer just below the box's lowest y is probed for each of its x, z columns.
        for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
            for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                columns++;
                if (sky.m_8055_(new BlockPos(x, box.m_162396_() - 1, z)).m_60795_()) {
                    hanging++;
                }
            }
        }
        // At most one column in ten may have air beneath it: a 10 by 8 box has 80 columns and
        // allows 8.
        helper.m_246336_(hanging * 10 <= columns, "the ruin at " + box.m_162394_().m_123344_()
                + " hangs: " + hanging + " of its " + columns + " columns have air under their foundations");
        helper.m_177412_();
    }

    /**
     * Each test resolves the Skypiea level through the server, whatever level the helper's own
     * floor is in.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /**
     * The seed is read through the server as well, so every test uses the same value.
     */
    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }
}
