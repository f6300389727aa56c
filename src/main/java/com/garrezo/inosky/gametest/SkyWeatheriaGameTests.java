/*
 * Game tests for the Weatheria floating islands in the Skypiea dimension: where they are placed,
 * their terrain and bubble, the town's stairs and paths, chest loot, the town's people, weather
 * clouds and the biome. Most tests take the world seed through worldSeed, pick the site nearest
 * the origin with nearestWeatheria, rebuild its island with WeatheriaShape, and generate the
 * chunks it covers through SkyTestChunks. They then compare the generated blocks with the designs
 * that WeatheriaShape and WeatheriaTown compute from that same site. The remaining tests work on
 * the test level directly: they roll loot tables with fixed seeds, spawn entities and reload them
 * from save tags, read template NBT, or query the biome registry. The vendor test changes the
 * overworld's weather and sets it back in a finally block.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.blocks.WeatherCloudBlock;
import com.garrezo.inosky.entities.WeatherMasterEntity;
import com.garrezo.inosky.entities.WeatherService;
import com.garrezo.inosky.entities.WeatherVendorEntity;
import com.garrezo.inosky.entities.WeatheriaScientistEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.structures.WeatheriaBuildingPiece;
import com.garrezo.inosky.structures.WeatheriaPathPiece;
import com.garrezo.inosky.structures.WeatheriaTown;
import com.garrezo.inosky.structures.WeatheriaTownStructure;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.garrezo.inosky.worldgen.WeatheriaCells;
import com.garrezo.inosky.worldgen.WeatheriaShape;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.init.ModRaces;

/** Game tests for the Weatheria floating islands and their town. */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyWeatheriaGameTests {
    /**
     * Template name shared by every test in this class; the class annotation turns off the
     * class-name prefix, so the name is used exactly as given.
     */
    private static final String FLOOR = "empty";
    /** Sites scanned in each direction from the origin. */
    private static final int REACH = 30;

    /**
     * The class holds only static tests and is never instantiated.
     */
    private SkyWeatheriaGameTests() {
    }

    /**
     * Weatheria are placed at about three in a hundred sites, keep clear of the islands, and some of
     * them float over land.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 400)
    public static void weatheriaFloatsClearOfTheIslandsOverAnyBiome(GameTestHelper helper) {
        // Works from the placement and shape models alone. No chunk is generated, so the test
        // reads no block of the world.
        long worldSeed = worldSeed(skypiea(helper));
        int sites = 0;
        int placed = 0;
        int overLand = 0;
        // Scans a 61 by 61 square of cells, from -REACH to REACH on each axis, so sites ends at
        // 3721.
        for (int cx = -REACH; cx <= REACH; cx++) {
            for (int cz = -REACH; cz <= REACH; cz++) {
                sites++;
                WeatheriaCells.Site site = WeatheriaCells.site(worldSeed, cx, cz);
                if (!WeatheriaCells.placed(worldSeed, site)) {
                    continue;
                }
                placed++;
                WeatheriaShape.Island island = WeatheriaShape.island(site);
                // Probes 16 points on the island's outer reach, spaced pi/8 (22.5 degrees) apart.
                // The island mask must be exactly zero at each of them.
                for (int i = 0; i < 16; i++) {
                    double angle = i * Math.PI / 8.0;
                    // Example: with a reach of 20 at angle pi/8, x moves by round(18.48) = 18 and
                    // z by round(7.65) = 8.
                    int x = site.x() + (int) Math.round(Math.cos(angle) * island.reach());
                    int z = site.z() + (int) Math.round(Math.sin(angle) * island.reach());
                    helper.m_246336_(IslandCells.mask(worldSeed, x, z, SkyOcean.FILTER) == 0.0,
                            "the Weatheria at " + site.x() + ", " + site.z() + " reaches an island at "
                                    + x + ", " + z);
                }
                // A site that the ocean filter does not accept counts as over land.
                overLand += SkyOcean.FILTER.accepts(site.x(), site.z()) ? 0 : 1;
            }
        }
        // Example: 110 placed in 3721 sites gives 0.0296, inside the open window (0.015, 0.045);
        // fewer than 56 or more than 167 placements fail.
        double share = placed / (double) sites;
        helper.m_246336_(share > 0.015 && share < 0.045,
                placed + " Weatheria in " + sites + " sites (" + String.format("%.3f", share)
                        + "), not about three in a hundred");
        helper.m_246336_(overLand > 0,
                "no Weatheria over land in " + placed + " - it floats over any biome");
        helper.m_177412_();
    }

    /**
     * A Weatheria's ground lies where its shape model puts it and is topped with grass, its centre
     * lies in its own biome, and it sits in a glass bubble with only air under the floating island.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void aWeatheriaFloatsOnItsBubble(GameTestHelper helper) {
        ServerLevel skypiea = skypiea(helper);
        long worldSeed = worldSeed(skypiea);
        WeatheriaCells.Site site = nearestWeatheria(worldSeed);
        WeatheriaShape.Island island = WeatheriaShape.island(site);

        int cx = island.x();
        int cz = island.z();
        // Rounded up, so the chunk range below covers the island's full reach.
        int reach = (int) Math.ceil(island.reach());
        List<ChunkPos> chunks = new ArrayList<>();
        // Block coordinates become chunk coordinates by shifting right by 4, which floors for
        // negatives too; for example, x from -45 to 35 gives chunks -3 to 2.
        for (int x = (cx - reach) >> 4; x <= (cx + reach) >> 4; x++) {
            for (int z = (cz - reach) >> 4; z <= (cz + reach) >> 4; z++) {
                chunks.add(new ChunkPos(x, z));
            }
        }
        // Every chunk the island covers is generated before any block below is read.
        SkyTestChunks.generate(skypiea, chunks);
        String where = "the Weatheria at " + cx + ", " + cz;

        // The ground is at the height the shape model gives it, and it is grass.
        for (int i = 0; i < 12; i++) {
            // Twelve samples at 30-degree steps, each further out: the distance grows from 0.1 to
            // 0.87 of the radius, so i = 5 lies at 0.45 of it.
            double angle = i * Math.PI / 6.0;
            double distance = island.radius() * (0.1 + 0.07 * i);
            int x = cx + (int) Math.round(Math.cos(angle) * distance);
            int z = cz + (int) Math.round(Math.sin(angle) * distance);
            // MIN_VALUE marks a column the model leaves empty between TOP and y 82; such columns
            // are skipped.
            int expected = Integer.MIN_VALUE;
            // Scans down from TOP to y 82 inclusive; the first solid block the model reports is
            // the modelled top.
            for (int y = WeatheriaShape.TOP; y >= 82; y--) {
                if (WeatheriaShape.solid(island, x, y, z)) {
                    expected = y;
                    break;
                }
            }
            if (expected == Integer.MIN_VALUE) {
                continue;
            }
            // Only columns whose modelled top holds grass, island cloud or air are checked.
            BlockState atTop = skypiea.m_8055_(new BlockPos(x, expected, z));
            // Air is accepted here on purpose. A column whose ground was never placed still
            // reaches the height check and fails it there, instead of being skipped.
            if (atTop.m_60713_(Blocks.f_50440_) || atTop.m_60713_(SkyBlocks.ISLAND_CLOUD.get())
                    || atTop.m_60795_()) {
                // When no grass or island cloud is found, this is MIN_VALUE, which can never equal
                // a modelled height, so the check fails.
                int top = highestCloudOrGrass(skypiea, x, z);
                helper.m_246336_(top == expected, "at " + x + ", " + z + " on " + where
                        + " the ground is at y " + top + ", where the model puts it at " + expected);
                // Island cloud counts as ground for the height, but the top block itself must be
                // grass.
                helper.m_246336_(skypiea.m_8055_(new BlockPos(x, top, z)).m_60713_(Blocks.f_50440_),
                        "the top of " + where + " at " + x + ", " + z + " is "
                                + skypiea.m_8055_(new BlockPos(x, top, z)) + ", not grass");
            }
        }

        // The centre's top block is not air, and it lies in the Weatheria biome.
        helper.m_277053_(skypiea.m_8055_(new BlockPos(cx, WeatheriaShape.TOP, cz)).m_60795_(),
                "the top of " + where + " at y " + WeatheriaShape.TOP + " is air");
        // The biome is read at the centre column at height TOP, where the previous check requires
        // a block that is not air.
        helper.m_246336_(skypiea.m_204166_(new BlockPos(cx, WeatheriaShape.TOP, cz))
                        .m_203565_(SkyWorldgenKeys.WEATHERIA_BIOME),
                where + " is in the biome " + skypiea.m_204166_(new BlockPos(cx, WeatheriaShape.TOP, cz)).m_203543_());

        // The bubble around it is glass: at its top...
        int bubbleTop = 83;
        // The bubble is checked at fixed heights: glass directly above the centre at y 83, and 17
        // blocks east of the centre at y 70.
        helper.m_246336_(skypiea.m_8055_(new BlockPos(cx, bubbleTop, cz)).m_60713_(Blocks.f_50203_),
                "no glass at the top of " + where + "'s bubble, y " + bubbleTop + ": "
                        + skypiea.m_8055_(new BlockPos(cx, bubbleTop, cz)));

        // ... and at its side.
        BlockPos equator = new BlockPos(cx + 17, 70, cz);
        helper.m_246336_(skypiea.m_8055_(equator).m_60713_(Blocks.f_50203_),
                "no glass at the side of " + where + "'s bubble, " + equator + ": "
                        + skypiea.m_8055_(equator));

        // Under the floating island, a column across the bubble holds only air.
        int x = cx + (int) Math.round(island.radius() * 0.6);
        // Samples y 76 to 81 at 0.6 of the radius east of the centre. y 82 is left out because the
        // ground scan above treats it as the lowest possible island height.
        for (int y = 76; y < 82; y++) {
            BlockState state = skypiea.m_8055_(new BlockPos(x, y, cz));
            helper.m_246336_(state.m_60795_(), "under " + where + " at " + x + ", " + y + ", " + cz
                    + " stands " + state + " - something drawn under the floating cake");
        }

        helper.m_177412_();
    }

    /**
     * The town posts one master of the Art of Weather, eight scientists and one weather vendor,
     * holds its chests, and has a stair up from every tier, built as designed with headroom.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 4000)
    public static void theTownStandsOnItsTiers(GameTestHelper helper) {
        ServerLevel skypiea = skypiea(helper);
        long worldSeed = worldSeed(skypiea);
        WeatheriaCells.Site site = nearestWeatheria(worldSeed);
        WeatheriaShape.Island island = WeatheriaShape.island(site);

        // Widens the area by 16 blocks (one chunk) beyond the island's reach before the chunk
        // range is computed, so the block entities and stairs counted below lie inside generated
        // chunks.
        int reach = (int) Math.ceil(island.reach()) + 16;
        List<ChunkPos> chunks = new ArrayList<>();
        for (int x = (island.x() - reach) >> 4; x <= (island.x() + reach) >> 4; x++) {
            for (int z = (island.z() - reach) >> 4; z <= (island.z() + reach) >> 4; z++) {
                chunks.add(new ChunkPos(x, z));
            }
        }
        SkyTestChunks.generate(skypiea, chunks);
        String where = "the Weatheria at " + island.x() + ", " + island.z();

        // Count the entities the block entities spawn and the loot tables of the chests.
        int masters = 0;
        int scientists = 0;
        int vendors = 0;
        Map<String, Integer> chests = new HashMap<>();
        for (ChunkPos chunk : chunks) {
            // For each position the chunk lists, the block entity there is saved to a tag. Its
            // spawn id and loot table name are then matched against fixed strings.
            for (BlockPos pos : skypiea.m_6325_(chunk.f_45578_, chunk.f_45579_).m_5928_()) {
                BlockEntity entity = skypiea.m_7702_(pos);
                if (entity == null) {
                    continue;
                }
                CompoundTag tag = entity.m_187482_();
                // The three ids are tested independently, and each match adds one to its own
                // counter.
                if ("inosky:weather_master".equals(tag.m_128461_("entityToSpawn"))) {
                    masters++;
                }
                if ("inosky:weatheria_scientist".equals(tag.m_128461_("entityToSpawn"))) {
                    scientists++;
                }
                if ("inosky:weather_vendor".equals(tag.m_128461_("entityToSpawn"))) {
                    vendors++;
                }
                String table = tag.m_128461_("LootTable");
                if (table.startsWith("inosky:chests/weatheria_")) {
                    // Counts per table name: the first chest of a table stores 1, and each later
                    // one adds 1.
                    chests.merge(table, 1, Integer::sum);
                }
            }
        }
        // Exactly one master is required across the whole scanned area, so a second spawner
        // anywhere in these chunks also fails.
        helper.m_246336_(masters == 1,
                where + " posts " + masters + " masters of the Art of Weather, not one");
        helper.m_246336_(scientists == 8 && vendors == 1,
                where + " posts " + scientists + " scientists and " + vendors + " weather vendors,"
                        + " not eight and one");

        // The control room's chest, one in each of three houses and the garden's.
        helper.m_246336_(chests.getOrDefault("inosky:chests/weatheria_control_room", 0) == 1
                        && chests.getOrDefault("inosky:chests/weatheria_scientist", 0) == 3
                        && chests.getOrDefault("inosky:chests/weatheria_garden", 0) == 1,
                where + " holds the chests " + chests + " - wanted the control room's, three houses'"
                        + " and the garden's");

        // The stairs are recomputed from the island and the site's bearing, so each designed
        // position can be compared with the generated world.
        List<WeatheriaTown.Stair> stairs = WeatheriaTown.stairs(island, WeatheriaTown.bearing(site));
        // Every tier except the top one must have a stair that starts on it; with four tiers,
        // tiers 0, 1 and 2 are checked.
        for (int k = 0; k < WeatheriaShape.tiers() - 1; k++) {
            // Copied into a local that is never reassigned, so the lambda below can capture it.
            int tier = k;
            helper.m_246336_(stairs.stream().anyMatch(stair -> stair.tier() == tier),
                    where + " has no stair from tier " + k + " up");
        }

        for (WeatheriaTown.Stair stair : stairs) {
            String which = "the stair from tier " + stair.tier() + " (quarter " + stair.quarter()
                    + ") of " + where;

            // Every designed block of the stair is found in the world.
            for (Map.Entry<BlockPos, BlockState> entry
                    : WeatheriaTown.stair(island, stair).entrySet()) {
                BlockState found = skypiea.m_8055_(entry.getKey());
                BlockState designed = entry.getValue();
                // A designed air position accepts any air state. Every other state must match
                // exactly, properties included.
                boolean same = designed.m_60795_()
                        ? found.m_60795_() : found.equals(designed);
                // A pane needs only the arms it was designed with; further arms are allowed.
                if (designed.m_60713_(Blocks.f_50306_) && found.m_60713_(designed.m_60734_())) {
                    // Panes are compared arm by arm instead: a found pane fails only if it lacks
                    // an arm the design sets. For example, designed north only and found north and
                    // east passes.
                    same = true;
                    for (BooleanProperty arm : List.of(
                            CrossCollisionBlock.f_52309_,
                            CrossCollisionBlock.f_52311_,
                            CrossCollisionBlock.f_52310_,
                            CrossCollisionBlock.f_52312_)) {
                        // Implication: an arm missing from the design imposes nothing, while a
                        // designed arm must be present in the world.
                        same &= !designed.m_61143_(arm) || found.m_61143_(arm);
                    }
                }
                helper.m_246336_(same, which + " has " + found + " at " + entry.getKey()
                        + ", designed " + designed);
            }

            // Two blocks of headroom above every column of the stair.
            int h0 = WeatheriaShape.tierTop(stair.tier());
            // Covers 17 columns along the stair (u) and 3 across it (v). The two positions above
            // each column's walking height must have an empty collision shape, so blocks that can
            // be walked through count as headroom.
            for (int u = 0; u < 17; u++) {
                for (int v = 0; v <= 2; v++) {
                    for (int up = 1; up <= 2; up++) {
                        // height(u, h0) gives column u's height measured from the tier top h0; up
                        // adds one or two blocks above it.
                        BlockPos head = WeatheriaTown.at(island, stair, u, v, WeatheriaTown.height(u, h0) + up);
                        helper.m_246336_(skypiea.m_8055_(head).m_60812_(skypiea, head).m_83281_(),
                                which + " is blocked at " + head + " by " + skypiea.m_8055_(head));
                    }
                }
            }
        }
        helper.m_177412_();
    }

    /**
     * The designed stairs have landings where there are no steps, upright steps facing the way the
     * stair climbs, and railing panes that each join something.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theStairsFaceTheWayTheyClimb(GameTestHelper helper) {
        // Checks the stair designs only: no chunk is generated and no block of the world is read.
        long worldSeed = worldSeed(skypiea(helper));
        WeatheriaCells.Site site = nearestWeatheria(worldSeed);
        WeatheriaShape.Island island = WeatheriaShape.island(site);

        for (WeatheriaTown.Stair stair : WeatheriaTown.stairs(island, WeatheriaTown.bearing(site))) {
            Map<BlockPos, BlockState> design = WeatheriaTown.stair(island, stair);
            int h0 = WeatheriaShape.tierTop(stair.tier());
            // Walks 18 columns along each stair and 3 across, reading the design at each column's
            // height.
            for (int u = 0; u < 18; u++) {
                for (int v = 0; v <= 2; v++) {
                    BlockPos at = WeatheriaTown.at(island, stair, u, v, WeatheriaTown.height(u, h0));
                    // The design has no entry at a position it leaves empty, so step can be null;
                    // the null checks turn that into a failed check instead of an exception.
                    BlockState step = design.get(at);
                    // A column that is not a step is a landing.
                    if (!WeatheriaTown.isStep(u)) {
                        helper.m_246336_(step != null && step.m_60713_(Blocks.f_50472_),
                                "a hole in a landing at " + at + ": " + step);
                        continue;
                    }
                    helper.m_246336_(step != null && step.m_60713_(Blocks.f_50284_),
                            "no step at " + at + ": " + step);
                    // A step's facing must equal the direction its stair climbs, and its half must
                    // be the bottom, i.e. not upside down.
                    Direction facing = step.m_61143_(StairBlock.f_56841_);
                    helper.m_246336_(facing == stair.climb(), "a step at " + at + " faces " + facing
                            + ", its stair climbs " + stair.climb());
                    helper.m_246336_(step.m_61143_(StairBlock.f_56842_) == Half.BOTTOM,
                            "an upside-down step at " + at);

                    // The next column lies one block further along the climb.
                    BlockPos next = WeatheriaTown.at(island, stair, u + 1, v, WeatheriaTown.height(u, h0));
                    helper.m_246336_(next.m_121945_(stair.climb().m_122424_()).equals(at),
                            "the stair at " + at + " climbs toward " + next + ", not " + stair.climb());
                }
            }

            // A pane of the railing joins something, else it is a lone post.
            for (Map.Entry<BlockPos, BlockState> entry : design.entrySet()) {
                BlockState state = entry.getValue();
                if (!state.m_60713_(Blocks.f_50306_)) {
                    continue;
                }
                // A pane counts as joined when at least one of its four arms is set.
                boolean joined = state.m_61143_(CrossCollisionBlock.f_52309_)
                        || state.m_61143_(CrossCollisionBlock.f_52311_)
                        || state.m_61143_(CrossCollisionBlock.f_52310_)
                        || state.m_61143_(CrossCollisionBlock.f_52312_);
                helper.m_246336_(joined, "a pane of the railing at " + entry.getKey() + " joins nothing: a post");
            }
        }
        helper.m_177412_();
    }

    /**
     * Each Weatheria chest table yields the rare fruit boxes at about the expected rates, counted
     * over many seeded rolls.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void weatheriasChestsHoldARareFruitBox(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        String[] tables = {"weatheria_control_room", "weatheria_scientist", "weatheria_garden"};
        // For each table, the lower and upper bound of the share of chests holding each box.
        double[][] windows = {
                {0.0700, 0.1300, 0.0250, 0.0550, 0.0030, 0.0200},
                {0.0330, 0.0670, 0.0040, 0.0200, 0.0000, 0.0000},
                {0.0180, 0.0430, 0.0000, 0.0000, 0.0000, 0.0000},
        };
        String[] boxes = {"wooden_box", "iron_box", "golden_box"};
        // Each table is rolled separately, and its counts are checked against its own row of
        // windows.
        for (int t = 0; t < tables.length; t++) {
            LootTable table =
                    level.m_7654_().m_278653_().m_278676_(new ResourceLocation(
                            "inosky", "chests/" + tables[t]));
            // The looked-up table is compared by reference with the library's constant table, the
            // case the message reports as missing or failed validation.
            helper.m_246336_(table != LootTable.f_79105_,
                    "inosky:chests/" + tables[t] + " is missing or failed validation");
            int[] found = new int[3];
            // Seeds 0 to 3999, each used once, make the counts repeatable. For example, 400 wooden
            // boxes from the control room table give 0.100, inside 0.07 to 0.13.
            int draws = 4000;
            for (int seed = 0; seed < draws; seed++) {
                // Each roll supplies only an origin at the zero vector, under the chest parameter
                // set.
                List<ItemStack> loot = table.m_287214_(
                        new LootParams.Builder(level)
                                .m_287286_(LootContextParams.f_81460_,
                                        Vec3.f_82478_)
                                .m_287235_(LootContextParamSets.f_81411_),
                        seed);
                // A roll counts at most once per box kind, however many stacks of that box it
                // yields.
                for (int k = 0; k < 3; k++) {
                    // The boxes are looked up by id in the mineminenomi namespace.
                    Item box = ForgeRegistries.ITEMS.getValue(new ResourceLocation(
                            "mineminenomi", boxes[k]));
                    if (loot.stream().anyMatch(stack -> stack.m_150930_(box))) {
                        found[k]++;
                    }
                }
            }
            for (int k = 0; k < 3; k++) {
                double share = found[k] / (double) draws;
                // windows[t][2k] and windows[t][2k+1] bound box k's share; a 0 to 0 window
                // requires the box never to appear in that table.
                helper.m_246336_(share >= windows[t][2 * k] && share <= windows[t][2 * k + 1],
                        tables[t] + ": a " + boxes[k] + " in " + String.format("%.3f", share)
                                + " of chests, outside [" + windows[t][2 * k] + ", "
                                + windows[t][2 * k + 1] + "]");
            }
        }
        helper.m_177412_();
    }

    /**
     * The scientists are human, are born in all twelve looks, keep a home near where they are
     * placed, keep home and look across a save, and flee when struck.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theScientistsAreOldMenWhoFleeAndKeepHome(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Spawned as a spawn egg would: the spawn is where they are given their look.
        Set<Integer> looks = new HashSet<>();
        // Draws 120 scientists; the set of their looks must reach exactly 12 distinct values.
        for (int i = 0; i < 120; i++) {
            WeatheriaScientistEntity drawn = SkyEntities.WEATHERIA_SCIENTIST.get().m_20615_(level);
            drawn.m_6518_(level, level.m_6436_(BlockPos.f_121853_), MobSpawnType.SPAWN_EGG, null, null);
            // The look is read after the spawn call, since that call is what assigns it.
            looks.add(drawn.variant());
        }
        helper.m_246336_(looks.size() == 12,
                "a hundred and twenty scientists wore only " + looks.size() + " of the looks: " + looks);

        WeatheriaScientistEntity scientist = SkyEntities.WEATHERIA_SCIENTIST.get().m_20615_(level);
        // The post is derived from the test-relative position (1, 2, 1), and the scientist stands
        // at its horizontal centre, +0.5 on x and z.
        BlockPos pos = helper.m_177449_(new BlockPos(1, 2, 1));
        scientist.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);
        level.m_7967_(scientist);

        // An absent race fails through orElse(false), as does any race other than human.
        helper.m_246336_(scientist.getEntityStats().getRace()
                        .map(race -> race == ModRaces.HUMAN.get()).orElse(false),
                "a scientist is of race " + scientist.getEntityStats().getRace()
                        + ", not human: the base mod would give him a Skypiean's wings");

        // The checks below are deferred by 5 ticks, so the scientist has run ticks of his own
        // before his home is read.
        helper.m_177306_(5, () -> {
            // The home must be set, with radius exactly 10, and centred within a distance of 3 of
            // the post.
            helper.m_246336_(scientist.m_21536_() && scientist.m_21535_() == 10.0f
                            && scientist.m_21534_().m_123333_(pos) <= 3,
                    "a scientist posted at " + pos + " keeps to no home: " + scientist.m_21534_()
                            + " r " + scientist.m_21535_() + ", after " + scientist.f_19797_
                            + " ticks of his own");

            // His home and his look come back from a save.
            CompoundTag saved = scientist.m_20240_(new CompoundTag());
            // A fresh entity loads the saved tag, so its look and home can only come from that
            // tag.
            WeatheriaScientistEntity loaded = SkyEntities.WEATHERIA_SCIENTIST.get().m_20615_(level);
            loaded.m_20258_(saved);
            helper.m_246336_(loaded.variant() == scientist.variant(),
                    "a scientist of look " + scientist.variant() + " came back from a save in look "
                            + loaded.variant());
            helper.m_246336_(loaded.m_21536_() && loaded.m_21534_().equals(scientist.m_21534_()),
                    "a scientist came back from a save without his home: " + loaded.m_21534_());

            // The zombie only serves as the attacker of the damage source; it is never added to
            // the level.
            Zombie striker = EntityType.f_20501_.m_20615_(level);
            // The striker stands two blocks beside the scientist's post.
            striker.m_7678_(pos.m_123341_() + 2.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);
            // Deals 1 damage credited to the zombie, which stands two blocks east of the post.
            scientist.m_6469_(level.m_269111_().m_269333_(striker), 1.0f);
            // The flee check is passed to the helper as a runnable; no other pass call follows in
            // this test, so this check is what ends it.
            helper.m_177361_(() ->
                    helper.m_246336_(scientist.fleeing(), "a struck scientist does not flee"));
        });
    }

    /**
     * The master of the Art of Weather keeps a home of radius six where he is placed, and keeps it
     * across a save.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void haredasKeepsToHisHome(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        WeatherMasterEntity master = SkyEntities.WEATHER_MASTER.get().m_20615_(level);
        // Placed the same way as the scientist: at the centre of the position derived from (1, 2,
        // 1).
        BlockPos pos = helper.m_177449_(new BlockPos(1, 2, 1));
        master.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);
        level.m_7967_(master);

        // Deferred by 5 ticks, like the scientist's check, so the master has ticked before his
        // home is read.
        helper.m_177306_(5, () -> {
            // The master's home radius must be exactly 6, against the scientist's 10.
            helper.m_246336_(master.m_21536_() && master.m_21535_() == 6.0f,
                    "Haredas keeps to no home: " + master.m_21534_() + " r " + master.m_21535_()
                            + ", after " + master.f_19797_ + " ticks of his own");

            // The round trip loads the tag into a new entity, so only the home stored in the save
            // can match.
            CompoundTag saved = master.m_20240_(new CompoundTag());
            WeatherMasterEntity loaded = SkyEntities.WEATHER_MASTER.get().m_20615_(level);
            loaded.m_20258_(saved);
            helper.m_246336_(loaded.m_21536_() && loaded.m_21534_().equals(master.m_21534_()),
                    "Haredas came back from a save without his home: " + loaded.m_21534_());
            helper.m_177412_();
        });
    }

    /**
     * The weather vendor sells the Blue Sea's weather for extol, once a day and only within reach,
     * and its rest survives a save. The overworld's weather is set clear before and after.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theBoothSellsTheWeatherOnceADay(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // The weather being sold is the overworld's, and its level data is cast to ServerLevelData
        // so the rain, thunder and duration can be read.
        ServerLevel below = level.m_7654_().m_129783_();
        ServerLevelData weather =
                (ServerLevelData) below.m_6106_();
        // A one-element array, so the lambda below can change the balance.
        long[] purse = {0L};
        // Refuses any price above the balance without taking anything; otherwise subtracts the
        // price and reports that it paid.
        WeatherService.Purse pay = price -> {
            if (purse[0] < price) {
                return false;
            }
            purse[0] -= price;
            return true;
        };

        WeatherVendorEntity vendor = SkyEntities.WEATHER_VENDOR.get().m_20615_(level);
        BlockPos pos = helper.m_177449_(new BlockPos(1, 2, 1));
        vendor.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);
        level.m_7967_(vendor);
        // The cow is the buyer, one block east of the post. It is never added to the level.
        Cow buyer = EntityType.f_20557_.m_20615_(level);
        buyer.m_7678_(pos.m_123341_() + 1.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);

        // Puts the overworld's weather to clear with 6000 as the first argument. The finally block
        // repeats the same call, so the weather is restored even when a check throws.
        below.m_8606_(6000, 0, false, false);
        try {
            // An empty purse buys nothing.
            helper.m_246336_(WeatherService.sell(buyer, 4.0, vendor, WeatherService.Kind.RAIN, pay)
                            == WeatherService.Result.TOO_POOR && !weather.m_6533_(),
                    "the booth sold rain to a buyer with no extol");

            // Starts the purse at 2 000 000; a sold rain must leave 500 000, which means the price
            // is 1 500 000.
            purse[0] += 2_000_000L;
            helper.m_246336_(WeatherService.sell(buyer, 4.0, vendor, WeatherService.Kind.RAIN, pay)
                            == WeatherService.Result.SOLD,
                    "the booth did not sell rain for 2 000 000 extol");
            // The sale must set rain without thunder, lasting 12000 ticks.
            helper.m_246336_(weather.m_6533_() && !weather.m_6534_()
                            && weather.m_6531_() == 12000,
                    "rain sold, and the Blue Sea's weather is raining " + weather.m_6533_()
                            + ", thundering " + weather.m_6534_() + ", for " + weather.m_6531_()
                            + " ticks");
            helper.m_246336_(purse[0] == 500_000L,
                    "rain cost " + (2_000_000L - purse[0]) + " extol, not 1 500 000");

            // The balance becomes 5 500 000. A refused sale must leave it untouched and must not
            // start thunder.
            purse[0] += 5_000_000L;
            helper.m_246336_(WeatherService.sell(buyer, 4.0, vendor, WeatherService.Kind.THUNDER, pay)
                            == WeatherService.Result.NOT_READY && !weather.m_6534_()
                            && purse[0] == 5_500_000L,
                    "the booth sold a second weather the same day");
            // More than 23 000 ticks of rest must remain, just under a 24 000-tick day.
            helper.m_246336_(vendor.restLeft(level.m_46467_()) > 23_000L,
                    "the booth rests " + vendor.restLeft(level.m_46467_()) + " ticks, not a day");

            // The rest survives a save.
            CompoundTag saved = vendor.m_20240_(new CompoundTag());
            WeatherVendorEntity loaded = SkyEntities.WEATHER_VENDOR.get().m_20615_(level);
            loaded.m_20258_(saved);
            // Both rests are read at the same game time, so they are equal only if the saved tag
            // carried the rest.
            helper.m_246336_(loaded.restLeft(level.m_46467_()) == vendor.restLeft(level.m_46467_()),
                    "the booth's rest was lost in a save: " + loaded.restLeft(level.m_46467_()));

            // A booth twenty blocks away does not serve.
            WeatherVendorEntity other = SkyEntities.WEATHER_VENDOR.get().m_20615_(level);
            // The second booth stands 20 blocks east of the post, which puts it 19 blocks from the
            // buyer.
            other.m_7678_(pos.m_123341_() + 20.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);
            level.m_7967_(other);
            helper.m_246336_(WeatherService.sell(buyer, 4.0, other, WeatherService.Kind.CLEAR, pay)
                            == WeatherService.Result.TOO_FAR && purse[0] == 5_500_000L,
                    "a booth twenty blocks away sold the weather");
            // Removes the second booth so it does not stay in the level after the test.
            other.m_146870_();
        } finally {
            // Sets the overworld's weather back to clear whether the checks passed or threw.
            below.m_8606_(6000, 0, false, false);
        }
        helper.m_177412_();
    }

    /**
     * The town's path pieces are laid as designed: a promenade on every tier, lamp posts, benches
     * with their backs toward the island, and most of the scenery pieces placed.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 4000)
    public static void theTownLaysItsPathsAndScenery(GameTestHelper helper) {
        ServerLevel skypiea = skypiea(helper);
        long worldSeed = worldSeed(skypiea);
        WeatheriaCells.Site site = nearestWeatheria(worldSeed);
        WeatheriaShape.Island island = WeatheriaShape.island(site);

        int reach = (int) Math.ceil(island.reach()) + 16;
        List<ChunkPos> chunks = new ArrayList<>();
        for (int x = (island.x() - reach) >> 4; x <= (island.x() + reach) >> 4; x++) {
            for (int z = (island.z() - reach) >> 4; z <= (island.z() + reach) >> 4; z++) {
                chunks.add(new ChunkPos(x, z));
            }
        }
        // Generates the same widened area as the stair test, so every laid path position can be
        // read back.
        SkyTestChunks.generate(skypiea, chunks);
        String where = "the Weatheria at " + island.x() + ", " + island.z();

        // The pieces as the town lays them: the path pieces carry the designed block of every
        // position, and the scenery pieces are counted.
        StructurePiecesBuilder builder =
                new StructurePiecesBuilder();
        // Rebuilds the town into a fresh builder from the same island, bearing and template
        // manager; its pieces are read back without being placed again.
        WeatheriaTownStructure.build(builder, island, WeatheriaTown.bearing(site),
                skypiea.m_7654_().m_236738_());
        Map<BlockPos, BlockState> laid = new HashMap<>();
        int scenery = 0;
        // Path pieces add their block maps, and a later piece overwrites an earlier one at a
        // shared position. Building pieces count as scenery only when their template matches a
        // DECOR entry.
        for (StructurePiece piece : builder.m_192780_().f_192741_()) {
            if (piece instanceof WeatheriaPathPiece path) {
                laid.putAll(path.blocks());
            } else if (piece instanceof WeatheriaBuildingPiece building
                    && WeatheriaTown.DECOR.stream().anyMatch(d -> d.template().equals(building.templateName()))) {
                scenery++;
            }
        }

        // Every block the paths lay is found in the world.
        int lamps = 0;
        int benches = 0;
        // One counter per tier, indexed by tier number.
        int[] promenade = new int[WeatheriaShape.tiers()];
        for (Map.Entry<BlockPos, BlockState> entry : laid.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState designed = entry.getValue();
            BlockState found = skypiea.m_8055_(pos);
            helper.m_246336_(found.equals(designed),
                    where + " has " + found + " at " + pos + ", its paths laid " + designed);
            // A path block adds one to each tier whose top height equals its y; for example, a
            // block at tierTop(1) adds one to promenade[1].
            if (designed.m_60713_(Blocks.f_50472_)) {
                for (int k = 0; k < WeatheriaShape.tiers(); k++) {
                    promenade[k] += pos.m_123342_() == WeatheriaShape.tierTop(k) ? 1 : 0;
                }
            } else if (designed.m_60734_() instanceof LanternBlock) {
                lamps++;
            } else if (designed.m_60713_(Blocks.f_50637_)) {
                benches++;
                // A bench's facing points toward the island's centre.
                Direction back = designed.m_61143_(StairBlock.f_56841_);
                // Dot product of the facing's x and z step with the vector from the block to the
                // island's centre. For example, facing east (1, 0) from 10 blocks west of the
                // centre gives 10, which passes.
                double inward = back.m_122429_() * (island.x() - pos.m_123341_())
                        + back.m_122431_() * (island.z() - pos.m_123343_());
                helper.m_246336_(inward > 0.0, "a bench at " + pos + " has its back to the view,"
                        + " facing the island");
            }
        }

        // Every tier has at least forty blocks of path at its top height.
        for (int k = 0; k < WeatheriaShape.tiers(); k++) {
            // At least 40 path blocks must lie exactly at each tier's top height.
            helper.m_246336_(promenade[k] >= 40, where + "'s tier " + k + " has " + promenade[k]
                    + " blocks of path: no promenade");
        }
        // Lamps and benches are counted as blocks. The message halves the bench count, so the
        // required 4 bench blocks appear there as 2 benches.
        helper.m_246336_(lamps >= 12 && benches >= 4, where + " lights " + lamps + " lamp posts"
                + " and seats " + (benches / 2) + " benches");

        // All but at most three of the scenery pieces find room.
        helper.m_246336_(scenery >= WeatheriaTown.DECOR.size() - 3,
                where + " finds room for " + scenery + " of its " + WeatheriaTown.DECOR.size() + " pieces of scenery");
        helper.m_177412_();
    }

    /**
     * Every block of each town template is joined through faces to the template's bottom layer,
     * except drizzle and snow clouds, and the templates carry the weather clouds they should.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void noBlockOfWeatheriaFloats(GameTestHelper helper) {
        // Templates are read through the server's template manager, so the town's files are
        // checked as loaded, not as generated.
        StructureTemplateManager templates =
                helper.m_177100_().m_7654_().m_236738_();
        // Each piece's weather clouds, as "piece/weather".
        Set<String> weathers = new HashSet<>();
        // Covers both the building layout and the scenery pieces, in one list.
        List<WeatheriaTown.Building> pieces = new ArrayList<>(WeatheriaTown.LAYOUT);
        pieces.addAll(WeatheriaTown.DECOR);
        for (WeatheriaTown.Building piece : pieces) {
            // Each template is written to NBT, and its raw palette and block lists are read from
            // that saved form.
            CompoundTag saved = templates.m_230359_(piece.template()).m_74618_(new CompoundTag());
            // NBT list type 10 means compound entries; the positions below are read with type 3,
            // int.
            ListTag palette = saved.m_128437_("palette", 10);
            ListTag list = saved.m_128437_("blocks", 10);
            Map<BlockPos, String> blocks = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                CompoundTag block = list.m_128728_(i);
                CompoundTag state = palette.m_128728_(block.m_128451_("state"));
                ListTag p = block.m_128437_("pos", 3);
                String name = state.m_128461_("Name");
                if (name.equals("inosky:weather_cloud")) {
                    // Weather clouds are named together with their weather, so the exemption below
                    // can single out drizzle and snow.
                    name = name + "/" + state.m_128469_("Properties").m_128461_("weather");
                    weathers.add(piece.name() + "/"
                            + state.m_128469_("Properties").m_128461_("weather"));
                }
                // Maps each position to its block name, one entry per position.
                blocks.put(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)), name);
            }

            // Flood from the bottom layer through the faces of the template's blocks.
            Set<BlockPos> held = new HashSet<>();
            ArrayDeque<BlockPos> todo = new ArrayDeque<>();
            // Every block in the bottom layer, y 0, seeds the flood.
            blocks.keySet().stream().filter(pos -> pos.m_123342_() == 0).forEach(pos -> {
                held.add(pos);
                todo.add(pos);
            });
            // Breadth-first flood over the six face neighbours. held.add returns false for a
            // position already reached, so no position is queued twice.
            while (!todo.isEmpty()) {
                BlockPos pos = todo.poll();
                for (Direction side : Direction.values()) {
                    BlockPos next = pos.m_121945_(side);
                    if (blocks.containsKey(next) && held.add(next)) {
                        todo.add(next);
                    }
                }
            }
            for (Map.Entry<BlockPos, String> entry : blocks.entrySet()) {
                // Drizzle and snow clouds hang in the air on purpose.
                boolean sky = entry.getValue().equals("inosky:weather_cloud/drizzle")
                        || entry.getValue().equals("inosky:weather_cloud/snow");
                helper.m_246336_(held.contains(entry.getKey()) || sky,
                        piece.name() + "'s " + entry.getValue() + " at " + entry.getKey()
                                + " floats, held by nothing");
            }
        }

        // The pieces that must carry a weather cloud, with the weather each needs.
        for (String expected : new String[]{"jardin_des_weather_balls/drizzle",
                "coin_de_neige/snow", "eolienne/breeze", "arbre_nuage/breeze"}) {
            // Checked against the set gathered over all templates. A missing pair fails and the
            // message lists every pair found.
            helper.m_246336_(weathers.contains(expected), "no " + expected + " cloud: " + weathers);
        }
        helper.m_177412_();
    }

    /**
     * Three items give a weather cloud its snow, breeze and drizzle; another item gives none.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aWeatherCloudTakesItsWeatherByHand(GameTestHelper helper) {
        // Three item constants must map to SNOW, BREEZE and DRIZZLE, and a fourth to null, meaning
        // no weather. All four sit in one condition, so a failure does not say which mapping
        // broke.
        helper.m_246336_(WeatherCloudBlock.weatherFor(new ItemStack(Items.f_42452_))
                        == WeatherCloudBlock.Weather.SNOW
                        && WeatherCloudBlock.weatherFor(new ItemStack(Items.f_42402_))
                        == WeatherCloudBlock.Weather.BREEZE
                        && WeatherCloudBlock.weatherFor(new ItemStack(Items.f_42447_))
                        == WeatherCloudBlock.Weather.DRIZZLE
                        && WeatherCloudBlock.weatherFor(new ItemStack(Items.f_42398_)) == null,
                "a snowball, a feather and water do not give a weather cloud its snow, breeze and drizzle");
        helper.m_177412_();
    }

    /**
     * The Weatheria biome spawns Cloud Foxes and sheep and grows its own flowers.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void weatheriaHasFoxesSheepAndFlowers(GameTestHelper helper) {
        // The biome is taken from the level's registry by its key, so the test reads the loaded
        // data, not generated terrain.
        Biome biome = helper.m_177100_().m_9598_().m_175515_(Registries.f_256952_)
                .m_123013_(SkyWorldgenKeys.WEATHERIA_BIOME);
        List<EntityType<?>> creatures = new ArrayList<>();
        // Collects the entity type of each entry in the biome's CREATURE spawn list.
        biome.m_47518_().m_151798_(MobCategory.CREATURE).m_146338_().forEach(data -> creatures.add(data.f_48404_));
        helper.m_246336_(creatures.contains(SkyEntities.CLOUD_FOX.get()) && creatures.contains(EntityType.f_20520_),
                "Weatheria spawns " + creatures + ": wanted Cloud Foxes and sheep");

        // Looks for the biome's own flower feature among its generation steps.
        boolean flowers = biome.m_47536_().m_47818_().stream()
                .flatMap(HolderSet::m_203614_)
                .anyMatch(feature -> feature.m_203565_(SkyWorldgenKeys.WEATHERIA_FLOWERS));
        // The flower check passes if any feature in any generation step has the Weatheria flowers
        // key.
        helper.m_246336_(flowers, "Weatheria grows none of its own flowers");
        helper.m_177412_();
    }

    /** The Y of the highest grass or island cloud in the column, or MIN_VALUE if there is none. */
    private static int highestCloudOrGrass(ServerLevel skypiea, int x, int z) {
        // Scans from four above TOP down to y 61; y 60 and below are never read.
        for (int y = WeatheriaShape.TOP + 4; y > 60; y--) {
            BlockState state = skypiea.m_8055_(new BlockPos(x, y, z));
            if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(SkyBlocks.ISLAND_CLOUD.get())) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /** The closest site of this world carrying a Weatheria, throwing if there is none nearby. */
    private static WeatheriaCells.Site nearestWeatheria(long worldSeed) {
        // Checks the same 61 by 61 square of cells as the placement test.
        WeatheriaCells.Site best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int cx = -REACH; cx <= REACH; cx++) {
            for (int cz = -REACH; cz <= REACH; cz++) {
                WeatheriaCells.Site site = WeatheriaCells.site(worldSeed, cx, cz);
                if (WeatheriaCells.placed(worldSeed, site)) {
                    // Squared distance from the origin, computed in long so large coordinates
                    // cannot overflow int. A strict less-than keeps the first site found on a tie,
                    // i.e. the lowest cx, then the lowest cz.
                    long d = (long) site.x() * site.x() + (long) site.z() * site.z();
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = site;
                    }
                }
            }
        }
        // Throws an AssertionError instead of returning null, so a world without a nearby
        // Weatheria fails every test that needs one.
        if (best == null) {
            throw new AssertionError("no Weatheria within " + REACH + " sites - abstaining, not passing");
        }
        return best;
    }

    private static ServerLevel skypiea(GameTestHelper helper) {
        // Looks up the Skypiea level from the server by its level key.
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static long worldSeed(ServerLevel skypiea) {
        // Reads the seed from the server's overworld level rather than from Skypiea; every
        // placement and shape call in this class takes this value.
        return skypiea.m_7654_().m_129783_().m_7328_();
    }
}
