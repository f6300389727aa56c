/*
 * Runs in-game checks on the sky village: its crafting coverage, its templates and pools, the loot
 * in its seizure chest, its placement and what a generated village leaves in the Skypiea level.
 * Each test reads from the running server, gathers failures into counts or lists, asserts on them
 * with a message naming the offending ids, and then marks itself passed. The world tests share a
 * search: villagePlacement gets the placement of the villages structure set, and nearestVillage
 * walks island cells outward from the origin until that placement accepts one. The later tests
 * then load chunks around that cell and read blocks or block entities.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyDials;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyVillagePools;
import com.garrezo.inosky.worldgen.SkyWorldgenKeys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Game tests for the Sky Village: its templates, pools, loot, placement and
 * what actually ends up in the world.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyVillageGameTests {
    /**
     * Every test here names this as its template, and with the class prefix turned off by the
     * annotation above, the name is used as written.
     */
    private static final String FLOOR = "empty";

    /**
     * Every village template, reachable as "inosky:village/<name>".
     */
    private static final List<String> PIECES = List.of(
        "place_du_vearth", "place_du_vearth_capitaine",
        "rue_lovely", "carrefour_lovely", "te_lovely", "coin_lovely", "bout_de_rue",
        "maison_de_peche", "maison_familiale", "poste_des_berets_blancs",
        "maison_de_conis", "maison_a_dome", "maison_a_galerie", "boutique_a_dials",
        "terrasse_du_climat");

    /**
     * The class holds only static tests and helpers and is never instantiated.
     */
    private SkyVillageGameTests() {}

    /**
     * Every inosky block item that is neither gathered nor found is the result
     * of some recipe.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void everyVillageBlockHasARecipe(GameTestHelper helper) {
        // Collects the result item of every loaded recipe, so an item counts as craftable if at
        // least one recipe outputs it, whatever its ingredients.
        ServerLevel level = helper.m_177100_();
        Set<Item> made = new HashSet<>();
        for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
            made.add(recipe.m_8043_(level.m_9598_()).m_41720_());
        }

        // Blocks that are gathered rather than crafted; the dials and the
        // conch lantern are found instead.
        Set<Item> gathered = Set.of(
            SkyBlocks.ISLAND_CLOUD.get().m_5456_(),
            SkyBlocks.SEA_CLOUD.get().m_5456_(),
            SkyBlocks.CLOUD_FARMLAND.get().m_5456_(),
            SkyBlocks.MILKY_CLOUD.get().m_5456_(),
            SkyBlocks.MILKY_CURB.get().m_5456_(),
            SkyBlocks.ASHEN_CLOUD.get().m_5456_(),
            SkyBlocks.SCORCHED_CLOUD.get().m_5456_(),
            SkyBlocks.KNOCK_UP_STREAM.get().m_5456_(),
            SkyBlocks.STRING_CLOUD.get().m_5456_(),
            SkyBlocks.SWAMP_CLOUD.get().m_5456_(),
            SkyBlocks.IRON_CLOUD.get().m_5456_(),
            SkyBlocks.IRON_PLATE.get().m_5456_(),
            SkyBlocks.SEA_CLOUD_BUCKET.get());
        // Every dial item and the conch lantern's item are excluded from the check, since these
        // come from shops and chests rather than crafting.
        Set<Item> found = new HashSet<>();
        SkyDials.ITEMS.values().forEach(dial -> found.add(dial.get()));
        found.add(SkyLanterns.CONCH.get().m_5456_());

        // Item ids that no recipe produces are gathered here and reported together, so one run
        // names every gap at once.
        List<String> missing = new ArrayList<>();
        int palette = 0;
        // Only block items in the inosky namespace count; other mods' items, plain items and
        // anything in the gathered or found sets are skipped before the palette is counted.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            var id = ForgeRegistries.ITEMS.getKey(item);
            if (id == null || !id.m_135827_().equals("inosky")) continue;
            if (!(item instanceof net.minecraft.world.item.BlockItem) || gathered.contains(item) || found.contains(item)) continue;
            palette++;
            if (!made.contains(item)) missing.add(id.toString());
        }
        // A wrong namespace would find no candidates and then no misses, so
        // the candidate count is pinned too.
        helper.m_246336_(palette >= 11,
                "only " + palette + " craftable blocks found in the registry - the palette has eleven, "
                        + "so this is reading the wrong namespace rather than passing");
        // The registry ids in missing are printed as written, ready to search for in the recipe
        // data.
        helper.m_246336_(missing.isEmpty(),
                "no recipe makes " + missing + " - a village block a player can only get by taking a village apart. "
                        + "Add it to SkyRecipes.");
        helper.m_177412_();
    }

    /**
     * For every name that goes in a pool element, a template behind it.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void everyVillagePieceExists(GameTestHelper helper) {
        // Each listed name is turned into inosky:village/<name> and looked up as a template; an
        // empty result means no structure file was loaded under that id.
        List<String> missing = new ArrayList<>();
        for (String name : PIECES) {
            var id = new net.minecraft.resources.ResourceLocation("inosky", "village/" + name);
            if (helper.m_177100_().m_7654_().m_236738_().m_230407_(id).isEmpty()) {
                missing.add(id.toString());
            }
        }
        helper.m_246336_(missing.isEmpty(),
                "no template behind " + missing + " - a pool element id and its file name are the same string "
                        + "written twice, and these two have drifted apart. The files belong in data/inosky/structures/village/ "
                        + "and are written by ressources/inosky/village/export_nbt.py.");
        helper.m_177412_();
    }

    /**
     * The white berets' seizure chest is never empty, holds wooden and iron
     * boxes at their designed rates and never a golden box.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theSeizuresAreRarelyAFruitBox(GameTestHelper helper) {
        // The seizure chest table is fetched by id and compared by reference against a shared
        // LootTable constant; the assertion treats a match as the table being absent or dropped.
        ServerLevel level = helper.m_177100_();
        var table = level.m_7654_().m_278653_()
                .m_278676_(new net.minecraft.resources.ResourceLocation("inosky", "chests/white_beret_seizures"));
        helper.m_246336_(table != net.minecraft.world.level.storage.loot.LootTable.f_79105_,
                "inosky:chests/white_beret_seizures does not exist, or failed validation and was dropped - "
                        + "the post's chest would be empty");

        net.minecraft.world.item.Item wooden = ForgeRegistries.ITEMS
                .getValue(new net.minecraft.resources.ResourceLocation("mineminenomi", "wooden_box"));
        net.minecraft.world.item.Item iron = ForgeRegistries.ITEMS
                .getValue(new net.minecraft.resources.ResourceLocation("mineminenomi", "iron_box"));
        net.minecraft.world.item.Item golden = ForgeRegistries.ITEMS
                .getValue(new net.minecraft.resources.ResourceLocation("mineminenomi", "golden_box"));

        // 4000 draws with seeds 0 to 3999 give a large enough sample for the rate windows below:
        // 15 % of 4000 is 600 expected wooden chests, checked within 450 to 750, and 4 % is 160
        // iron chests, checked within 100 to 230.
        int draws = 4000;
        int woodenChests = 0;
        int ironChests = 0;
        int goldenChests = 0;
        int emptyChests = 0;
        for (int seed = 0; seed < draws; seed++) {
            // The same parameters are built for every draw; only the seed passed to the table
            // changes between iterations.
            var params = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                    .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, net.minecraft.world.phys.Vec3.f_82478_)
                    .m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81411_);
            List<net.minecraft.world.item.ItemStack> loot = table.m_287214_(params, seed);
            if (loot.isEmpty()) {
                emptyChests++;
            }
            // Each box type is counted per chest, not per stack, so a chest holding two wooden
            // stacks adds one to woodenChests.
            if (loot.stream().anyMatch(s -> s.m_150930_(wooden))) {
                woodenChests++;
            }
            if (loot.stream().anyMatch(s -> s.m_150930_(iron))) {
                ironChests++;
            }
            if (loot.stream().anyMatch(s -> s.m_150930_(golden))) {
                goldenChests++;
            }
        }

        String tally = woodenChests + " wooden, " + ironChests + " iron, " + goldenChests
                + " golden, " + emptyChests + " empty in " + draws + " chests";
        helper.m_246336_(emptyChests == 0,
                "some seizure chests came out empty: " + tally
                        + ". The first pool draws MMnM's house table - is the reference resolving?");
        helper.m_246336_(woodenChests >= 450 && woodenChests <= 750,
                "Wooden Boxes in the seizures are off the design of 15 %: " + tally);
        helper.m_246336_(ironChests >= 100 && ironChests <= 230,
                "Iron Boxes in the seizures are off the design of 4 %: " + tally);
        helper.m_246336_(goldenChests == 0,
                "a Golden Box in a peaceful village's chest - MMnM keeps those for guarded structures: " + tally);
        helper.m_177412_();
    }

    /**
     * The start piece keeps exactly one arm to the shop pool, one to the
     * terrace pool and at least one to the street arms.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theStartPieceKeepsOneArmForTheShopAndOneForTheTerrace(GameTestHelper helper) {
        // The start template is fetched directly, and its absence throws an AssertionError at once
        // rather than reporting zero arms.
        var start = helper.m_177100_().m_7654_()
                .m_236738_()
                .m_230407_(new net.minecraft.resources.ResourceLocation("inosky", "village/place_du_vearth"))
                .orElseThrow(() -> new AssertionError("the start piece itself is missing"));

        int shop = 0;
        int terrace = 0;
        int streets = 0;
        List<String> pools = new ArrayList<>();
        // Only blocks of the block type passed here are listed, at origin with default settings,
        // and each one's NBT supplies the pool its arm draws from.
        for (var block : start.m_74603_(net.minecraft.core.BlockPos.f_121853_,
                new net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings(),
                net.minecraft.world.level.block.Blocks.f_50678_)) {
            var nbt = block.f_74677_();
            // A block with no NBT is recorded as an empty pool string, which matches none of the
            // three pools and so counts toward no arm.
            String pool = nbt == null ? "" : nbt.m_128461_("pool");
            pools.add(pool);
            // Pools are compared as the string form of each pool key's location; the else-if chain
            // counts each block toward at most one pool.
            if (pool.equals(SkyVillagePools.SHOP.m_135782_().toString())) shop++;
            else if (pool.equals(SkyVillagePools.TERRACE.m_135782_().toString())) terrace++;
            else if (pool.equals(SkyVillagePools.STREET_ARMS.m_135782_().toString())) streets++;
        }

        // Exactly one arm each is required: zero means the piece is never placed, two means it can
        // be placed twice.
        helper.m_246336_(shop == 1 && terrace == 1,
                "the start piece has " + shop + " arm(s) to the shop pool and " + terrace + " to the "
                        + "terrace pool, wanted exactly one of each. Its jigsaw pools are " + pools + ". "
                        + "With no arm the piece never generates, and dials or the Art of Weather leave "
                        + "the game with it; with two, a village gets two shops.");
        // Without an arm to street_arms the square grows no streets.
        helper.m_246336_(streets >= 1,
                "the start piece has no arm to " + SkyVillagePools.STREET_ARMS.m_135782_()
                        + ", so the village would be a square with two buildings and no street. "
                        + "(Arms call street_arms, not streets: from streets an arm could draw the "
                        + "street end and wall the square in one step from its centre.)");
        helper.m_177412_();
    }

    /**
     * The pools weigh what they must, none of the street pools is empty, and
     * every street pool falls back to the street end.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void thePoolsHoldWhatTheyShould(GameTestHelper helper) {
        // Each weight comes from the helper below, which throws rather than returning zero when
        // the pool is not registered.
        helper.m_246336_(weight(helper, SkyVillagePools.SHOP) == 1,
                "the shop pool must hold exactly one element, or 'one shop per village' stops being a fact "
                        + "and becomes a probability");
        helper.m_246336_(weight(helper, SkyVillagePools.TERRACE) == 3,
                "the terrace pool must weigh three - the terrace once, nothing twice: one village in three");
        // The centres: the square four times, the captain's square once.
        helper.m_246336_(weight(helper, SkyVillagePools.TOWN_CENTRE) == 5,
                "the start pool weighs " + weight(helper, SkyVillagePools.TOWN_CENTRE) + ", wanted 5: "
                        + "the square four times, the captain's square once");
        // 43 is the sum of the listed element weights: 16 + 12 + 4 + 3 + 3 + 2 + 3.
        int houses = weight(helper, SkyVillagePools.HOUSES);
        helper.m_246336_(houses == 43,
                "the houses pool weighs " + houses + ", wanted 43 (16 + 12 + 4 + the White Berets' post at 3 + the inn 3, "
                        + "the bandstand 2, the garden 3). The weights are the village's texture: the small "
                        + "house is the ordinary one and has to dominate, or every plot becomes a landmark.");
        helper.m_246336_(weight(helper, SkyVillagePools.STREETS) > 0,
                "the streets pool is empty, so the streets lead nowhere");
        helper.m_246336_(weight(helper, SkyVillagePools.STREET_ARMS) > 0,
                "the street_arms pool is empty, so the start piece's arms lead nowhere");
        // A street cut short by depth or by a neighbour should end in the
        // street end, so every street pool must fall back to it.
        for (var key : List.of(SkyVillagePools.STREETS, SkyVillagePools.STREET_ARMS)) {
            // The pool is read straight from the registry here instead of through weight, because
            // the check is on its fallback and not its total; a null pool fails the assertion
            // rather than throwing.
            var pool = helper.m_177100_().m_9598_()
                    .m_175515_(net.minecraft.core.registries.Registries.f_256948_).m_6246_(key);
            helper.m_246336_(pool != null && pool.m_254935_().m_203565_(SkyVillagePools.STREET_ENDS),
                    key.m_135782_() + " does not fall back to " + SkyVillagePools.STREET_ENDS.m_135782_()
                            + ", so a street cut short by depth or by a neighbour ends in a stub");
        }
        // A weight of exactly one leaves room for a single element of weight one, the street end.
        helper.m_246336_(weight(helper, SkyVillagePools.STREET_ENDS) == 1,
                "the street_ends pool must hold the street end, and only it");
        helper.m_177412_();
    }

    /**
     * The village placement is a RandomSpreadStructurePlacement, which is what
     * /locate needs to find a village.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theVillagePlacementIsOneLocateCanSee(GameTestHelper helper) {
        // The placement comes from the villages structure set in the Skypiea level, not the test's
        // own level.
        StructurePlacement placement = villagePlacement(skypiea(helper));
        helper.m_246336_(placement instanceof RandomSpreadStructurePlacement,
                "the village placement is a " + placement.getClass().getSimpleName()
                        + ", which /locate's two instanceof checks drop on the floor. "
                        + "Extend RandomSpreadStructurePlacement and override getPotentialStructureChunk.");
        helper.m_177412_();
    }

    /**
     * Not that a structure start exists - that the blocks are in the world.
     * Reads the chunks around the nearest village once they are loaded.
     *
     * 600 ticks rather than the default, because the test loads chunks.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void aVillageStandsOnAnAngelIsland(GameTestHelper helper) {
        // The cell chosen is the same one nearestVillage returns for the world seed, so this test
        // and the next one inspect the same village.
        ServerLevel sky = skypiea(helper);
        AkumaCells.Cell cell = nearestVillage(helper, sky);
        BlockPos centre = new BlockPos(cell.centerX(), 0, cell.centerZ());
        int radius = 2;
        // Shifting right by four turns a block coordinate into its chunk coordinate and floors
        // negatives, so x = -1 falls in chunk -1, not 0.
        int centreChunkX = centre.m_123341_() >> 4;
        int centreChunkZ = centre.m_123343_() >> 4;
        // With radius 2 this touches a 5 by 5 square of chunks centred on the cell's chunk, making
        // sure each is loaded before blocks are read from it.
        for (int cx = -radius; cx <= radius; cx++) {
            for (int cz = -radius; cz <= radius; cz++) {
                sky.m_6325_(centreChunkX + cx, centreChunkZ + cz);
            }
        }

        // Count the inosky doors and shell tiles at street height, and note
        // the highest of them.
        int walls = 0;
        int roofs = 0;
        int highest = sky.m_141937_();
        // The block bounds cover the same 5 by 5 chunks: for a centre chunk of 6, x runs from 4 <<
        // 4 = 64 up to (8 << 4) + 16 = 144, exclusive, which is 80 columns.
        for (int x = (centreChunkX - radius) << 4; x < ((centreChunkX + radius) << 4) + 16; x++) {
            for (int z = (centreChunkZ - radius) << 4; z < ((centreChunkZ + radius) << 4) + 16; z++) {
                // Only heights 60 to 139 are scanned; doors or tiles outside that band are not
                // counted.
                for (int y = 60; y < 140; y++) {
                    BlockState state = sky.m_8055_(new BlockPos(x, y, z));
                    // Blocks are matched by the text of their registry id, and String.valueOf
                    // turns a missing key into "null", which matches neither prefix.
                    String id = String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
                    // Any inosky block whose id ends in _door counts as a wall, and any ending in
                    // shell_tile or shell_tile_stairs counts as a roof; both feed the highest y
                    // seen.
                    if (id.startsWith("inosky:") && id.endsWith("_door")) {
                        walls++;
                        highest = Math.max(highest, y);
                    } else if (id.startsWith("inosky:") && (id.endsWith("shell_tile") || id.endsWith("shell_tile_stairs"))) {
                        roofs++;
                        highest = Math.max(highest, y);
                    }
                }
            }
        }

        // Both counts must be above zero, so a village with doors but no roofs still fails.
        helper.m_246336_(walls > 0 && roofs > 0,
                "no village within five chunks of the centre of the Angel Island at cell " + cell.cx() + ", "
                        + cell.cz() + " (centre " + cell.centerX() + ", " + cell.centerZ() + "): " + walls
                        + " painted door blocks and " + roofs + " shell tile. A StructureStart is not enough - "
                        + "this reads the world after the chunk reached FULL, which is where the Knock-Up Stream "
                        + "hid three faults at once.");
        // A village whose highest block is below y=80 was built under its
        // island rather than on it.
        helper.m_246336_(highest > 80,
                "the village's highest block is at y=" + highest + ", which is below the plateau of an Angel Island "
                        + "(they top out around 87). It has been built under the island rather than on it - check "
                        + "start_height and the heightmap projection.");
        helper.m_177412_();
    }

    /**
     * Checks that the generated village holds exactly one dial-shop chest and at most one
     * climate-terrace chest, by reading the loot table id stored in each block entity within the
     * village start's bounding box.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void theVillageBringsItsTraderAndItsMaster(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        AkumaCells.Cell cell = nearestVillage(helper, sky);
        BlockPos centre = new BlockPos(cell.centerX(), 0, cell.centerZ());
        // The start is looked for only in the chunk containing the cell centre, since that is
        // where nearestVillage found the placement accepting it.
        ChunkPos chunk = new ChunkPos(centre.m_123341_() >> 4, centre.m_123343_() >> 4);

        // Take the box from the village's start and count every chest in it
        // by the loot table it holds.
        sky.m_6325_(chunk.f_45578_, chunk.f_45579_);
        // The predicate compares each structure by reference against the registry entries for both
        // village keys, so either the plain or the large village start is taken; the first found
        // is used.
        var start = sky.m_215010_()
                .m_220477_(chunk, s -> s == sky.m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_256944_).m_6246_(SkyVillagePools.VILLAGE)
                        || s == sky.m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_256944_).m_6246_(SkyVillagePools.VILLAGE_LARGE))
                .stream().findFirst().orElseThrow(() -> new AssertionError("no village start in chunk " + chunk
                        + " although the placement chose it"));
        var box = start.m_73601_();

        int shopChests = 0;
        int terraceChests = 0;
        // Chunk bounds come from shifting the box's minimum and maximum by four and are inclusive
        // at both ends; a box from x = -20 to 40 covers chunks -2 through 2.
        for (int cx = box.m_162395_() >> 4; cx <= box.m_162399_() >> 4; cx++) {
            for (int cz = box.m_162398_() >> 4; cz <= box.m_162401_() >> 4; cz++) {
                net.minecraft.world.level.chunk.ChunkAccess piece = sky.m_6325_(cx, cz);
                // Positions come from each chunk's block entity set, and the entity is then looked
                // up in the level; a position with no entity is skipped.
                for (net.minecraft.core.BlockPos pos : piece.m_5928_()) {
                    net.minecraft.world.level.block.entity.BlockEntity entity = sky.m_7702_(pos);
                    if (entity == null) {
                        continue;
                    }
                    // A block entity whose stored table is neither of the two ids, including one
                    // with no table at all, counts toward neither total.
                    String table = entity.m_187482_().m_128461_("LootTable");
                    if (table.equals("inosky:chests/dial_shop")) {
                        shopChests++;
                    } else if (table.equals("inosky:chests/climate_terrace")) {
                        terraceChests++;
                    }
                }
            }
        }

        // Exactly one shop chest is needed, matching the shop pool's single element and the single
        // shop arm on the start piece.
        helper.m_246336_(shopChests == 1,
                "the village holds " + shopChests + " dial-shop chest(s), wanted exactly one. Zero means the "
                        + "shop was not placed - and with it goes the skypiean_trader, the only source of dials in "
                        + "the game once MMnM's sky islands are gone.");
        // The terrace is optional, one village in three by the terrace pool's weight, so zero
        // passes and only a second chest fails.
        helper.m_246336_(terraceChests <= 1,
                "the village holds " + terraceChests + " climate-terrace chests, wanted one at most");
        helper.m_177412_();
    }

    /**
     * Every cell the village placement accepts near the origin is an Angel
     * Island in the angel_island biome, so the placement and the structure's
     * biome list agree.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void thePlacementAndTheBiomeListAgree(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        // The seed and the generator's structure state let the placement be asked about any chunk
        // without generating it.
        long seed = worldSeed(sky);
        StructurePlacement placement = villagePlacement(sky);
        net.minecraft.world.level.chunk.ChunkGeneratorStructureState state =
                sky.m_7726_().m_255415_();

        int checked = 0;
        List<String> wrong = new ArrayList<>();
        // This scans the 25 by 25 = 625 cells from -12 to 12; the outer condition stops after the
        // first row that produced a mismatch, while the inner loop always finishes its row.
        for (int cx = -12; cx <= 12 && wrong.isEmpty(); cx++) {
            for (int cz = -12; cz <= 12; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                int chunkX = cell.centerX() >> 4;
                int chunkZ = cell.centerZ() >> 4;
                // Unlike nearestVillage, inactive and filtered cells are not skipped first; only
                // the placement's verdict on the centre chunk decides whether a cell is checked.
                if (!placement.m_255071_(state, chunkX, chunkZ)) {
                    continue;
                }
                checked++;
                // A cell that is accepted must be of the ANGEL kind and, probed at y = 90 at its
                // centre, must lie in the angel_island biome; each failure is recorded with the
                // cell's grid coordinates.
                if (IslandCells.kindOf(cell) != IslandCells.IslandKind.ANGEL) {
                    wrong.add("cell " + cx + ", " + cz + " is an Upper Yard");
                } else if (!sky.m_204166_(new BlockPos(cell.centerX(), 90, cell.centerZ()))
                        .m_203565_(SkyWorldgenKeys.ANGEL_ISLAND)) {
                    wrong.add("cell " + cx + ", " + cz + " is not in the angel_island biome at its own centre");
                }
            }
        }

        // Without at least one accepted cell the mismatch check would pass vacuously, so the count
        // of cells checked is asserted first.
        helper.m_246336_(checked > 0,
                "the placement accepted no cell at all within twelve of the origin, so this test proved "
                        + "nothing. Either the village share is zero or the grid moved.");
        helper.m_246336_(wrong.isEmpty(),
                "the placement chose " + wrong + ", which the structure's biome list (angel_island only) will "
                        + "refuse at generation time. The two gates disagree, and a village will be recorded "
                        + "where no village is built.");
        helper.m_177412_();
    }

    /**
     * Every world test reads the Skypiea level through this, fetched from the server by its
     * dimension key.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }

    /**
     * Looks up a block by its bare name within the inosky namespace.
     */
    private static Block villageBlock(String name) {
        return ForgeRegistries.BLOCKS.getValue(
                new net.minecraft.resources.ResourceLocation("inosky", name));
    }

    /**
     * Reads the villages structure set from the level's registry access and returns its placement,
     * the one the search and agreement tests ask about chunks.
     */
    private static StructurePlacement villagePlacement(ServerLevel sky) {
        net.minecraft.world.level.levelgen.structure.StructureSet set = sky.m_9598_()
                .m_175515_(net.minecraft.core.registries.Registries.f_256998_)
                .m_123013_(SkyVillagePools.VILLAGES);
        return set.f_210004_();
    }

    /**
     * Throws with the pool's key instead of returning zero, so a pool that was never registered
     * fails by name rather than passing or failing a weight comparison silently.
     */
    private static int weight(GameTestHelper helper, net.minecraft.resources.ResourceKey<StructureTemplatePool> key) {
        var pool = helper.m_177100_().m_9598_()
                .m_175515_(net.minecraft.core.registries.Registries.f_256948_).m_6246_(key);
        if (pool == null) {
            throw new AssertionError("no pool registered at " + key.m_135782_()
                    + " - is Registries.TEMPLATE_POOL in the RegistrySetBuilder?");
        }
        return pool.m_210590_();
    }

    /**
     * Searches island cells in square rings around cell 0, 0 out to radius 29, returning the first
     * cell that is active, accepted by the ocean filter and accepted by the village placement at
     * the chunk of its centre.
     */
    private static AkumaCells.Cell nearestVillage(GameTestHelper helper, ServerLevel sky) {
        long seed = worldSeed(sky);
        StructurePlacement placement = villagePlacement(sky);
        net.minecraft.world.level.chunk.ChunkGeneratorStructureState state =
                sky.m_7726_().m_255415_();
        for (int radius = 0; radius < 30; radius++) {
            for (int cx = -radius; cx <= radius; cx++) {
                for (int cz = -radius; cz <= radius; cz++) {
                    // Keeps only cells on the ring's edge, where the larger of the two offsets
                    // equals the radius, so radius 1 visits 8 cells and no cell is tried twice.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != radius) continue;
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    if (!cell.active() || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())) continue;
                    if (!placement.m_255071_(state, cell.centerX() >> 4, cell.centerZ() >> 4)) continue;
                    return cell;
                }
            }
        }
        // Reaching here means every one of the 59 by 59 cells was rejected; the seed is printed so
        // the same world can be rebuilt.
        throw new AssertionError("the village placement chose no cell within 30 of the origin, on seed "
                + seed + ". Every Angel Island is meant to carry a village.");
    }
}
