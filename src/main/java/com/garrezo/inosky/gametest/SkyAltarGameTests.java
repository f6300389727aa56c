/*
 * Game tests for the sacrificial altars of the sky dimension, run against that dimension's own
 * level and world seed rather than the test's floor. The first test sweeps a square of island
 * cells around the origin through the landmark queries and checks how many altars each Upper Yard
 * gets, where they stand and where their trails point. The second finds the nearest altar with a
 * trail, generates its chunks and checks the built pieces, blocks, chest, trail slabs, clearing,
 * tree filter and the alarm with a spawned warrior and two fake players. The third draws the altar
 * loot table many times and checks its contents and counts.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.datagen.SkyChestLoot;
import com.garrezo.inosky.entities.ShandiaAlarm;
import com.garrezo.inosky.entities.ShandiaWarriorEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.structures.AltarPiece;
import com.garrezo.inosky.structures.AltarTrailPiece;
import com.garrezo.inosky.worldgen.ClearOfGiantJackFilter;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyStructureData;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;
import com.garrezo.inosky.worldgen.UpperYardMassifs;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Sacrificial altars, measured where players stand on the altars and walk the trails between them.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyAltarGameTests {
    /**
     * Template name used by every test here.
     */
    private static final String FLOOR = "empty";

    /**
     * Half-width of the searched cell square: -24..24 on each axis gives 49 x 49 = 2401 cells.
     */
    private static final int CELLS = 24;

    private SkyAltarGameTests() {}

    /**
     * Every test reads and generates in this level, so altar positions must be resolved here and
     * not in the helper's own level.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static long worldSeed(ServerLevel sky) {
        // The seed is taken from another level of the same server and passed to every cell and
        // landmark query, so the expected positions come from the same seed as generation.
        return sky.m_7654_().m_129783_().m_7328_();
    }

    /**
     * Walks the Upper Yards around the spawn and checks that each has two or three altars, inland
     * and apart from the island's other landmarks, and that each altar's trail leads step by step
     * toward the city, the Giant Jack or the great altar - or that no trail is laid when the island
     * has none of them.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void altarsStandOnUpperYardsAndLeadToTheCity(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);

        // Tallies across the whole sweep, checked after the loops.
        int upperYards = 0;
        int withAltars = 0;
        int withTrail = 0;
        int altarsInAll = 0;
        double longestHop = 0;
        // Altar count per Upper Yard, kept only for failure messages.
        List<String> counts = new ArrayList<>();

        for (int cx = -CELLS; cx <= CELLS; cx++)
            for (int cz = -CELLS; cz <= CELLS; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                List<UpperYardLandmarks.Altar> altars = UpperYardLandmarks.altars(seed, cell);
                // A cell counts as an island only if it is active and its centre passes the ocean
                // filter; all other cells must report no altars.
                boolean island = cell.active() && SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ());

                // Non-islands and islands of any other kind are checked for zero altars and then
                // skipped.
                if (!island || IslandCells.kindOf(cell) != IslandCells.IslandKind.UPPER_YARD) {
                    helper.m_246336_(altars.isEmpty(),
                            "cell " + cx + ", " + cz + " ("
                            + (island ? IslandCells.kindOf(cell) : "no island")
                            + ") has " + altars.size() + " sacrificial altars");

                    continue;
                }

                upperYards++;
                altarsInAll += altars.size();
                withAltars += altars.isEmpty() ? 0 : 1;
                counts.add(String.valueOf(altars.size()));

                // A cap per island; the minimum is checked only as an average after the sweep.
                helper.m_246336_(altars.size() <= 3,
                        "an Upper Yard has " + altars.size() + " altars");

                // where an altar's trail may end: a city, the Giant Jack, or the great altar
                BlockPos city = UpperYardLandmarks.shandoraSpot(seed, cell);
                BlockPos jack = UpperYardLandmarks.giantJackSpot(seed, cell);
                UpperYardLandmarks.GreatAltar great = UpperYardLandmarks.greatAltar(seed, cell);
                // The trail's end is chosen in order: city first, then Giant Jack, then the great
                // altar. For example, with no city but a Jack the end is the Jack; with only a
                // great altar it is the great altar's position; with none the end is null.
                BlockPos landmark = city != null ? city : jack;
                BlockPos end = landmark != null ? landmark : great != null ? great.pos() : null;

                // every place of this island a trail may lead to: its altars, and the great altar
                // when it is not the trail's end itself
                List<int[]> stops = new ArrayList<>();
                for (UpperYardLandmarks.Altar other : altars) stops.add(new int[] { other.x(), other.z() });
                // The great altar is a stop only when a city or Jack is the end, since otherwise
                // it is the end itself.
                if (great != null && landmark != null) stops.add(new int[] { great.x(), great.z() });

                // The order of the altar list matters: the last check in this loop needs each
                // altar to be no further from the end than the one before it.
                for (int i = 0; i < altars.size(); i++) {
                    UpperYardLandmarks.Altar altar = altars.get(i);
                    String who = "altar " + i + " of the Upper Yard at " + cell.centerX() + ", "
                            + cell.centerZ() + " (" + altar.x() + ", " + altar.z() + ")";

                    // inland, on the plains, off the massifs
                    helper.m_246336_(IslandCells.mask(seed, altar.x(), altar.z(), SkyOcean.FILTER) >= 0.4
                                    && UpperYardMassifs.strength(seed, altar.x(), altar.z()) <= 0.10,
                            who + " is not on the plains, inland");

                    helper.m_246336_(city == null || Math.hypot(altar.x() - city.m_123341_(),
                            altar.z() - city.m_123343_()) >= 80.0,
                            who + " stands in the city");

                    helper.m_246336_(jack == null || Math.hypot(altar.x() - jack.m_123341_(),
                            altar.z() - jack.m_123343_()) >= 50.0,
                            who + " stands at the Giant Jack's foot");

                    // clear of the small ruins
                    for (UpperYardLandmarks.Ruin ruin : UpperYardLandmarks.ruins(seed, cell))
                        helper.m_246336_(Math.hypot(altar.x() - ruin.x(), altar.z() - ruin.z()) >= 30.0,
                                who + " stands on a small ruin");

                    // clear of the war camps
                    for (UpperYardLandmarks.Camp camp : UpperYardLandmarks.camps(seed, cell))
                        helper.m_246336_(Math.hypot(altar.x() - camp.x(), altar.z() - camp.z()) >= 36.0,
                                who + " stands in a war camp");

                    // apart from the island's other altars
                    for (int j = 0; j < i; j++)
                        helper.m_246336_(Math.hypot(altar.x() - altars.get(j).x(),
                                altar.z() - altars.get(j).z()) >= 40.0,
                                who + " stands beside altar " + j);

                    // clear of the great altar's lake
                    helper.m_246336_(great == null || Math.hypot(altar.x() - great.x(),
                            altar.z() - great.z()) >= 50.0,
                            who + " stands on the great altar's lake");

                    // and it is the altar its own chunk reports
                    helper.m_246336_(altar.equals(UpperYardLandmarks.altarIn(seed, altar.x() >> 4, altar.z() >> 4)),
                            who + " is not the altar of its own chunk");

                    // Without an end, an altar must not lead anywhere and the remaining trail
                    // checks are skipped.
                    if (end == null) {
                        helper.m_246336_(!altar.leads(),
                                who + " has a trail, on an island with no city, no Jack and no great altar");

                        continue;
                    }

                    helper.m_246336_(altar.leads(),
                            who + " has no trail, on an island with something to lead to");

                    // each altar leads to the nearest stop that is closer to the trail's end than
                    // itself, or to the end when there is none
                    double here = Math.hypot(altar.x() - end.m_123341_(), altar.z() - end.m_123343_());
                    // The expected target starts as the end itself and is replaced by any closer
                    // qualifying stop.
                    int wantX = end.m_123341_();
                    int wantZ = end.m_123343_();
                    double nearest = here;
                    for (int[] other : stops) {
                        double hop = Math.hypot(other[0] - altar.x(), other[1] - altar.z());
                        // A stop is skipped if it is this altar (hop 0), if it is not strictly
                        // nearer the end than this altar, or if it is not strictly nearer than the
                        // best so far, so on a tie the earlier stop wins. Example: altar at 0,0,
                        // end at 100,0, here = 100; a stop at 40,10 lies 60.8 from the end and
                        // 41.2 away, so it becomes the target, while a stop at -30,0 lies 130 from
                        // the end and is skipped.
                        if (hop <= 0
                                || Math.hypot(other[0] - end.m_123341_(), other[1] - end.m_123343_()) >= here
                                || hop >= nearest)
                            continue;
                        nearest = hop;
                        wantX = other[0];
                        wantZ = other[1];
                    }
                    // The altar's reported next place must match the target exactly, coordinate by
                    // coordinate.
                    helper.m_246336_(altar.nextX() == wantX && altar.nextZ() == wantZ,
                            who + " leads to " + altar.nextX() + ", " + altar.nextZ()
                            + ", not to the nearest place nearer the trail's end, "
                            + wantX + ", " + wantZ);

                    double there = Math.hypot(altar.nextX() - end.m_123341_(),
                            altar.nextZ() - end.m_123343_());
                    // Each hop must strictly shorten the distance to the end, so following trails
                    // cannot loop.
                    helper.m_246336_(there < here,
                            who + " is " + (int) here + " blocks from the trail's end and leads to"
                            + " a place " + (int) there + " blocks from it: the trail turns back");

                    // a hop no longer than the island is wide
                    double hop = Math.hypot(altar.nextX() - altar.x(), altar.nextZ() - altar.z());
                    // For example, an island of radius 120 allows a hop of at most 180 blocks.
                    helper.m_246336_(hop <= 1.5 * cell.radius(),
                            who + " leads " + (int) hop + " blocks away, on an island of radius "
                            + cell.radius());
                    longestHop = Math.max(longestHop, hop);

                    // Distances to the end must not grow along the list, so the altars come
                    // farthest first; the first altar has nothing to compare with.
                    helper.m_246336_(i == 0 || here <= Math.hypot(altars.get(i - 1).x() - end.m_123341_(),
                            altars.get(i - 1).z() - end.m_123343_()),
                            who + " is further from the trail's end than the one before it");
                }

                // Counts islands that have both an end and at least one altar.
                withTrail += end != null && !altars.isEmpty() ? 1 : 0;
            }

        // Too few Upper Yards in range make the later ratios meaningless, so the sweep requires at
        // least five.
        helper.m_246336_(upperYards >= 5,
                "only " + upperYards + " Upper Yards within " + CELLS + " cells - abstaining");
        // Together with the cap of three, this requires at least one altar on every Upper Yard.
        helper.m_246336_(withAltars == upperYards,
                (upperYards - withAltars) + " Upper Yards of " + upperYards
                        + " have no altar at all: " + counts);
        // Averages two to three per island: with six Upper Yards the total must lie between 12 and
        // 18.
        helper.m_246336_(altarsInAll >= 2 * upperYards && altarsInAll <= 3 * upperYards,
                altarsInAll + " altars on " + upperYards
                        + " Upper Yards - two or three each are asked for: " + counts);
        helper.m_246336_(withTrail >= 1,
                "no Upper Yard within " + CELLS + " cells has a trail to follow");
        // At least one measured hop must be longer than zero.
        helper.m_246336_(longestHop > 0,
                "no altar within " + CELLS + " cells leads anywhere");

        helper.m_177412_();
    }

    /** The first altar, walking out ring by ring from the centre cell, that leads somewhere. */
    private static UpperYardLandmarks.Altar nearestLeadingAltar(ServerLevel sky) {
        // Returns the first altar with a trail, or null when none is found within CELLS rings.
        long seed = worldSeed(sky);

        // Walks the whole square of each ring and skips its interior, so ring r visits only cells
        // at Chebyshev distance r: one cell for ring 0, then 8r cells for each later ring.
        for (int ring = 0; ring <= CELLS; ring++)
            for (int cx = -ring; cx <= ring; cx++)
                for (int cz = -ring; cz <= ring; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) continue;

                    // Within a cell, the altars are tried in list order.
                    for (UpperYardLandmarks.Altar altar :
                            UpperYardLandmarks.altars(seed, IslandCells.grid().cell(seed, cx, cz)))
                        if (altar.leads()) return altar;
                }

        return null;
    }

    /**
     * Builds the nearest altar with a trail and checks its structure, its blocks, its offerings
     * chest, its trail, the clearing around them and the Shandia alarm.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 800)
    public static void anAltarStandsWithItsOfferingsAndItsTrail(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        UpperYardLandmarks.Altar altar = nearestLeadingAltar(sky);
        // The remaining steps use this altar's coordinates.
        helper.m_246336_(altar != null, "no altar with a trail within " + CELLS + " cells - abstaining");

        // generate the chunks around the altar
        for (int cx = -2; cx <= 2; cx++)
            for (int cz = -2; cz <= 2; cz++)
                SkyGameTests.generate(sky, altar.x() + (cx << 4), altar.z() + (cz << 4));

        // Looks up the altar structure by key in the level's structure registry.
        Structure structure = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.ALTAR);
        Set<ResourceLocation> biomes = new HashSet<>();
        // Collects the ids of the biomes the structure may spawn in; orElseThrow throws if a biome
        // holder yields no key.
        structure.m_226559_().forEach(biome ->
                biomes.add(biome.m_203543_().orElseThrow().m_135782_()));
        // The allowed biomes must be exactly the two Upper Yard biomes, no more and no fewer.
        helper.m_246336_(biomes.equals(Set.of(
                        SkyWorldgenKeys.UPPER_YARD.m_135782_(), SkyWorldgenKeys.UPPER_YARD_HEIGHTS.m_135782_())),
                "the altar's structure is allowed in " + biomes);

        // Takes the first start of the altar structure found in the altar's own chunk, or null if
        // there is none.
        StructureStart start = sky.m_215010_()
                .m_220477_(new ChunkPos(altar.x() >> 4, altar.z() >> 4), found -> found == structure)
                .stream().findFirst().orElse(null);
        helper.m_246336_(start != null && start.m_73603_(), "no sacrificial altar was built at " + altar);

        AltarPiece table = null;
        AltarTrailPiece trail = null;

        // Keeps the last piece of each of the two types; other piece types are ignored.
        for (StructurePiece piece : start.m_73602_()) {
            table = piece instanceof AltarPiece found ? found : table;
            trail = piece instanceof AltarTrailPiece found ? found : trail;
        }

        helper.m_246336_(table != null && trail != null,
                "the altar's pieces are " + start.m_73602_());

        // The platform's bounding box limits the block scan and, further down, separates platform
        // bricks from trail bricks.
        BoundingBox box = table.m_73547_();
        int chests = 0;
        int fires = 0;
        int gilded = 0;
        BlockPos chest = null;

        for (BlockPos pos : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_(), box.m_162400_(), box.m_162401_())) {
            BlockState state = sky.m_8055_(pos);

            // The chest position is kept for the loot check, the alarm and the warrior; with
            // several chests the last one scanned is kept.
            if (state.m_60713_(Blocks.f_50087_)) { chests++; chest = pos.m_7949_(); }

            // Counts only the blocks of this type whose boolean property from CampfireBlock is
            // true.
            fires += state.m_60713_(Blocks.f_50683_) && state.m_61143_(CampfireBlock.f_51227_)
                    ? 1 : 0;

            gilded += state.m_60713_(SkyVillageBlocks.GILDED_STONE_BRICKS.get()) ? 1 : 0;

            // Any block of this kind anywhere in the box fails the test, with its position in the
            // message.
            helper.m_246336_(!state.m_60713_(Blocks.f_50074_),
                    "a block of gold in an altar, at " + pos);
        }

        // Exactly one chest, exactly two lit fires and at least five gilded bricks.
        helper.m_246336_(chests == 1 && fires == 2 && gilded >= 5,
                "the altar at " + altar + " has " + chests + " chest(s), " + fires
                + " lit brazier(s) and " + gilded + " gilded bricks");

        BlockEntity offerings = sky.m_7702_(chest);
        // The chest's saved data must name the sacrificial altar loot table under the LootTable
        // key, so its contents come from that table.
        helper.m_246336_(offerings instanceof ChestBlockEntity
                        && SkyChestLoot.SACRIFICIAL_ALTAR.toString().equals(offerings.m_187482_().m_128461_("LootTable")),
                "the altar's chest holds " + (offerings == null ? null : offerings.m_187482_()));

        // The trail's columns are recomputed from the altar and its next place, and the world is
        // checked against them.
        List<int[]> columns = AltarTrailPiece.columns(altar.x(), altar.z(), altar.nextX(), altar.nextZ());
        helper.m_246336_(columns.size() >= 3,
                "a trail of " + columns.size() + " slabs from " + altar);

        int laid = 0;
        // Reference height for the trail and the clearing, five blocks above the bottom of the
        // platform's box.
        int paving = box.m_162396_() + 5;
        BlockPos onTrail = null;
        // Bearing in radians from the altar to its next place, measured as atan2(dz, dx).
        double toward = Math.atan2(altar.nextZ() - altar.z(), altar.nextX() - altar.x());

        for (int[] column : columns) {
            // Searches 15 levels around the paving height. The first gilded brick outside the
            // platform box counts once per column, so bricks of the platform itself never count as
            // trail.
            for (int y = paving - 7; y <= paving + 7; y++) {
                BlockPos at = new BlockPos(column[0], y, column[1]);

                if (sky.m_8055_(at).m_60713_(SkyVillageBlocks.GILDED_STONE_BRICKS.get())
                        && !box.m_71051_(at)) { onTrail = at; laid++; break; }
            }

            // each slab lies along the bearing toward the next place
            double bearing = Math.atan2(column[1] - altar.z(), column[0] - altar.x());
            // The difference of the two bearings is wrapped into -pi..pi through sin and cos. For
            // example, a bearing of 3.1 and a way of -3.1 differ by 6.2 but wrap to about -0.083,
            // which passes; 0.20 radians is about 11.5 degrees.
            double off = Math.abs(Math.atan2(Math.sin(bearing - toward), Math.cos(bearing - toward)));
            helper.m_246336_(off < 0.20,
                    "a slab of the trail lies " + (int) Math.toDegrees(off) + " degrees off the way");
        }

        // At least three slabs must actually be found in the world, not just computed.
        helper.m_246336_(laid >= 3,
                laid + " of the " + columns.size() + " slabs of the trail are in the ground at "
                + altar);

        // no leaves or logs over the platform or along the trail
        List<String> grown = new ArrayList<>();

        // Scans the platform's full footprint from one to six blocks above the paving height for
        // the two block tags.
        for (BlockPos pos : BlockPos.m_121976_(box.m_162395_(), paving + 1, box.m_162398_(), box.m_162399_(),
                paving + 6, box.m_162401_())) {
            BlockState state = sky.m_8055_(pos);

            if (state.m_204336_(net.minecraft.tags.BlockTags.f_13035_)
                    || state.m_204336_(net.minecraft.tags.BlockTags.f_13106_))
                grown.add(state.m_60734_() + "@" + pos.m_123344_());
        }

        // Each trail column is scanned from five below to eight above the paving height, a wider
        // band than the search for slabs.
        for (int[] column : columns) for (int y = paving - 5; y <= paving + 8; y++) {
            BlockPos pos = new BlockPos(column[0], y, column[1]);
            BlockState state = sky.m_8055_(pos);

            if (state.m_204336_(net.minecraft.tags.BlockTags.f_13035_)
                    || state.m_204336_(net.minecraft.tags.BlockTags.f_13106_))
                grown.add(state.m_60734_() + "@" + pos.m_123344_());
        }

        helper.m_246336_(grown.isEmpty(),
                "the jungle grew over the altar at " + altar + " or its trail: " + grown);

        // the tree filter counts the altar and the trail's last slab as altar ground
        long seed = worldSeed(sky);
        // The island cell containing the altar, which the tree filter needs.
        AkumaCells.Cell island = IslandCells.islandAt(seed, altar.x(), altar.z(), SkyOcean.FILTER);
        // Block coordinates plus 0.5 test the centres of the altar column and of the trail's last
        // column.
        helper.m_246336_(
                ClearOfGiantJackFilter.onAnAltar(seed, island, altar.x() + 0.5, altar.z() + 0.5)
                && ClearOfGiantJackFilter.onAnAltar(seed, island,
                        columns.get(columns.size() - 1)[0] + 0.5, columns.get(columns.size() - 1)[1] + 0.5),
                "a tree may grow on the altar or on the last slab of its trail");

        // the gate stands on the side of the platform the trail leaves by
        Vec3 exit = new Vec3(Math.cos(toward), 0, Math.sin(toward));
        // Each counted block in the box adds +1 when it lies in the exit direction from the altar
        // (positive dot product with the unit exit vector) and -1 otherwise, so a result of 4 or
        // more needs at least four more such blocks on the exit side than on the others.
        int exitSide = 0;

        for (BlockPos pos : BlockPos.m_121976_(box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_(), box.m_162400_(), box.m_162401_()))
            if (sky.m_8055_(pos).m_60713_(Blocks.f_50609_))
                exitSide += (pos.m_123341_() - altar.x()) * exit.f_82479_
                        + (pos.m_123343_() - altar.z()) * exit.f_82481_ > 0 ? 1 : -1;

        helper.m_246336_(exitSide >= 4,
                "the altar's gate is not on the side its trail leaves by (" + exitSide + ")");

        // the alarm knows the chest as the altar, but not the trail nor a place forty blocks off
        helper.m_246336_(ShandiaAlarm.atAnAltar(sky, chest),
                "the offerings chest is not at an altar, for the alarm");
        // The alarm must not treat a found trail slab as the altar.
        helper.m_246336_(!ShandiaAlarm.atAnAltar(sky, onTrail),
                "a slab of the trail counts as the altar, for the alarm");
        // Forty blocks east of the chest must be outside the altar's reach.
        helper.m_246336_(!ShandiaAlarm.atAnAltar(sky, chest.m_7918_(40, 0, 0)),
                "forty blocks from an altar is still the altar");

        ShandiaWarriorEntity warrior =
                SkyEntities.SHANDIA_WARRIOR.get().m_20615_(sky);
        // The warrior stands centred two blocks above the chest.
        warrior.m_7678_(chest.m_123341_() + 0.5, chest.m_123342_() + 2, chest.m_123343_() + 0.5, 0, 0);
        sky.m_7967_(warrior);

        // the trail walker is not an enemy; the hand on the chest is
        ServerPlayer walker = FakePlayerFactory.get(sky, new GameProfile(UUID.randomUUID(), "altar_walker"));
        // Each fake player gets its own random profile, so the walker and the looter are told
        // apart.
        ServerPlayer looter = FakePlayerFactory.get(sky, new GameProfile(UUID.randomUUID(), "altar_looter"));

        // Posting the event directly runs its listeners as a right-click from above on the found
        // trail slab would.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(walker, InteractionHand.MAIN_HAND,
                onTrail, new BlockHitResult(Vec3.m_82512_(onTrail), Direction.UP, onTrail, false)));
        // The walker who touched the trail must not become the warrior's enemy.
        helper.m_246336_(!warrior.isEnemy(walker), "a Shandia turned on a player who touched a slab of the trail");

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(looter, InteractionHand.MAIN_HAND,
                chest, new BlockHitResult(Vec3.m_82512_(chest), Direction.UP, chest, false)));
        // The looter who touched the chest must become the warrior's enemy.
        helper.m_246336_(warrior.isEnemy(looter), "a Shandia two blocks from the altar let its offerings be taken");

        warrior.m_146870_();
        helper.m_177412_();
    }

    /**
     * Draws the altar's loot table two thousand times: only the listed items or an urn, two to
     * five Vearth and two to six gold nuggets in each chest, and a purse in roughly four chests
     * of ten.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void anAltarsOfferingsAreModest(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // Loads the altar table from the server's loot data by its id.
        LootTable table = level.m_7654_().m_278653_().m_278676_(SkyChestLoot.SACRIFICIAL_ALTAR);

        // Item ids accepted in an offering; any other stack must be an urn, which SkyUrns
        // recognises by a non-null motif.
        Set<String> allowed = Set.of(
                "minecraft:dirt", "minecraft:gold_nugget",
                "mineminenomi:tangerine", "minecraft:apple",
                "mineminenomi:extol_pouch");

        int purses = 0;

        for (int draw = 0; draw < 2000; draw++) {
            // Fresh parameters each draw, with the origin at the centre of the test's block at 1,
            // 2, 1 and the chest context parameter set.
            LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(helper.m_177449_(new BlockPos(1, 2, 1))))
                    .m_287235_(LootContextParamSets.f_81411_);
            // Per-chest counters, reset on every draw.
            int vearth = 0;
            int gold = 0;

            for (ItemStack stack : table.m_287195_(params)) {
                // Empty stacks are skipped before their id is read.
                if (stack.m_41619_()) continue;
                String id = net.minecraftforge.registries.ForgeRegistries.ITEMS
                        .getKey(stack.m_41720_()).toString();

                // only the listed items, or an urn
                helper.m_246336_(allowed.contains(id)
                                || com.garrezo.inosky.init.SkyUrns.motifOf(stack) != null,
                        "an altar's offerings hold " + stack);

                // Adds stack sizes, so several small stacks of one item count as their sum.
                vearth += stack.m_150930_(Items.f_42329_) ? stack.m_41613_() : 0;
                gold += stack.m_150930_(Items.f_42587_) ? stack.m_41613_() : 0;
                // Counts purse stacks, not chests, over all draws.
                purses += id.equals("mineminenomi:extol_pouch") ? 1 : 0;
            }

            // Limits for each chest: 2 to 5 items counted as Vearth and 2 to 6 gold nuggets.
            helper.m_246336_(vearth >= 2 && vearth <= 5 && gold >= 2 && gold <= 6,
                    "an altar's offerings: " + vearth + " Vearth and " + gold + " gold nuggets");
        }

        // Between 600 and 1000 of 2000, that is 30% to 50%, around the four in ten that are asked
        // for.
        helper.m_246336_(purses > 600 && purses < 1000,
                purses + " purses in 2000 chests, wanted four in ten");
        helper.m_177412_();
    }
}
