/*
 * Game tests for the Shandora ruins in the Skypiea level. One test walks the island-cell grid and
 * checks each cell's Shandora spot against its island kind, its Giant Jack and the structure
 * placement. Another finds the nearest generated Shandora, loads every chunk its pieces touch, and
 * counts Poneglyph, crypt air and tagged chests. A third draws the three Shandora chest loot
 * tables thousands of times and checks box frequencies against bands around the designed rates.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyShandoraPools;
import com.garrezo.inosky.worldgen.UpperYardLandmarks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers these tests under the inosky namespace, and with prefixing off the template is looked
 * up by the plain FLOOR name rather than one prefixed with the class name.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyShandoraGameTests {
    private static final String FLOOR = "empty";

    private SkyShandoraGameTests() {}

    /**
     * A Shandora stands only in Upper Yard cells, away from the cell's Giant Jack, and on the chunk the
     * ruins' placement agrees with.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void shandoraStandsOnlyWhereTheGridSaysSo(GameTestHelper helper) {
        // Each grid test runs against the Skypiea level taken from the server, not the test's own
        // level.
        ServerLevel sky = skypiea(helper);
        long seed = worldSeed(sky);
        StructurePlacement placement = placement(sky);
        ChunkGeneratorStructureState state = sky.m_7726_().m_255415_();
        int cities = 0;
        // Covers cells -15 to 15 on both axes, 31 by 31 = 961 cells, the count quoted in the final
        // message.
        for (int cx = -15; cx <= 15; cx++) {
            for (int cz = -15; cz <= 15; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                BlockPos spot = UpperYardLandmarks.shandoraSpot(seed, cell);
                // A null spot means the cell has no Shandora, so it adds nothing to the count and
                // has nothing to check.
                if (spot == null) continue;
                cities++;
                helper.m_246336_(IslandCells.kindOf(cell) == IslandCells.IslandKind.UPPER_YARD,
                        "cell " + cx + ", " + cz + " has Shandora and is not an Upper Yard");
                BlockPos jack = UpperYardLandmarks.giantJackSpot(seed, cell);
                // Horizontal Euclidean distance only: a Jack offset by 60 and 60 blocks is about
                // 84.9 away and passes, one offset by 50 and 60 is about 78.1 and fails. A cell
                // without a Jack passes.
                helper.m_246336_(jack == null
                                || Math.hypot(jack.m_123341_() - spot.m_123341_(), jack.m_123343_() - spot.m_123343_()) >= 80,
                        "cell " + cx + ", " + cz + " has its Shandora within 80 blocks of its Giant Jack");
                // The ruins' placement claims the spot's chunk exactly when the Shandora is not golden.
                helper.m_246336_(placement.m_255071_(state, spot.m_123341_() >> 4, spot.m_123343_() >> 4)
                                != UpperYardLandmarks.goldenShandora(cell),
                        "the ruins' placement and UpperYardLandmarks disagree on the chunk of the Shandora"
                                + " of cell " + cx + ", " + cz + ", golden " + UpperYardLandmarks.goldenShandora(cell));
            }
        }
        // No Shandora at all would let the checks above pass without testing anything.
        helper.m_246336_(cities > 0, "no Shandora in 961 cells - abstaining, not passing");
        helper.m_177412_();
    }

    /**
     * Built on Poneglyph, with a crypt under the square holding two chests, and at least one hall chest.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 6000)
    public static void shandoraHasItsPoneglyphItsCryptAndItsHalls(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        // Throws rather than failing through the helper if no Shandora is found within 25 rings.
        StructureStart start = nearestShandora(sky);
        List<StructurePiece> pieces = start.m_73602_();
        BoundingBox square = pieces.get(0).m_73547_(); // the first piece is the square
        String where = "the Shandora at " + square.m_162394_();
        // A set, so a chunk shared by several pieces is loaded and scanned for chests once.
        Set<ChunkPos> chunks = new HashSet<>();
        for (StructurePiece piece : pieces) {
            BoundingBox box = piece.m_73547_();
            // Every chunk from the box's minimum corner to its maximum, inclusive on both ends.
            for (int x = box.m_162395_() >> 4; x <= box.m_162399_() >> 4; x++)
                for (int z = box.m_162398_() >> 4; z <= box.m_162401_() >> 4; z++) chunks.add(new ChunkPos(x, z));
        }
        // Load every chunk the pieces touch.
        for (ChunkPos chunk : chunks) sky.m_6325_(chunk.f_45578_, chunk.f_45579_);

        int poneglyph = 0;
        int cryptAir = 0;
        // Poneglyph counts only above the deck (at least ten blocks over the box's bottom), so
        // blocks in the crypt below do not count.
        int deck = square.m_162396_() + 9; // the square's deck, nine blocks above the bottom of its box
        for (BlockPos pos : BlockPos.m_121976_(square.m_162395_(), square.m_162396_(), square.m_162398_(),
                square.m_162399_(), square.m_162400_(), square.m_162401_())) {
            var state = sky.m_8055_(pos);
            if ((state.m_60713_(Blocks.f_50734_) || state.m_60713_(Blocks.f_50737_)) && pos.m_123342_() > deck) poneglyph++;
            // Air between the bottom of the box and just under the deck is the crypt.
            if (pos.m_123342_() > square.m_162396_() && pos.m_123342_() < deck - 1 && state.m_60795_()) cryptAir++;
        }
        helper.m_246336_(poneglyph >= 10, "only " + poneglyph + " blocks of Poneglyph on the square of " + where);
        helper.m_246336_(cryptAir >= 400, "only " + cryptAir + " blocks of air under the square of " + where
                + " - the crypt is filled in: its pieces lost their air on export");
        int cryptChests = 0;
        int hallChests = 0;
        for (ChunkPos chunk : chunks) {
            // Scans every block entity in each whole chunk, so a chest outside the pieces but in a
            // touched chunk is counted too.
            for (BlockPos pos : sky.m_6325_(chunk.f_45578_, chunk.f_45579_).m_5928_()) {
                if (!(sky.m_7702_(pos) instanceof ChestBlockEntity chest)) continue;
                // The loot table id is read from the chest's saved data, so the chest must not
                // have been opened or had its table cleared.
                String table = chest.m_187482_().m_128461_("LootTable");
                // A crypt-table chest counts only inside the square's box, and because of the else
                // it is then never counted as a hall chest.
                if ("inosky:chests/shandora_crypt".equals(table) && square.m_71051_(pos)) cryptChests++;
                else if ("inosky:chests/shandora_hall".equals(table)) hallChests++;
            }
        }
        helper.m_246336_(cryptChests == 2, cryptChests + " crypt chests under the square of " + where
                + ", not 2");
        helper.m_246336_(hallChests >= 1, "no hall chest anywhere in " + where + " (" + pieces.size()
                + " pieces)");
        helper.m_177412_();
    }

    /**
     * Draws each Shandora chest table 4000 times and checks how often each box turns up.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void shandorasChestsHoldWhatTheyPromise(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Item wooden = item("wooden_box");
        Item iron = item("iron_box");
        Item golden = item("golden_box");
        // Each draw returns counts in the order wooden, iron, golden.
        int[] hall = draw(helper, level, "shandora_hall", wooden, iron, golden);
        int[] crypt = draw(helper, level, "shandora_crypt", wooden, iron, golden);
        int[] altar = draw(helper, level, "shandora_altar", wooden, iron, golden);
        // Bands around the design: 1.5 % of 4000 is 60, checked as 30 to 95, 0.5 % is 20, checked
        // as 4 to 42, and no golden box at all.
        helper.m_246336_(hall[0] >= 30 && hall[0] <= 95 && hall[1] >= 4 && hall[1] <= 42 && hall[2] == 0,
                "hall chests off their design (1.5 / 0.5 / 0 %): " + Arrays.toString(hall));
        helper.m_246336_(hall[0] + hall[1] + hall[2] <= 125, "a hall chest holds a box "
                + (hall[0] + hall[1] + hall[2]) + " times in 4000, more often than designed"
                + " (2 %, 80)");
        // 16 % of 4000 is 640, checked as 540 to 740 for wooden and iron; 8 % is 320, checked as
        // 250 to 390 for golden.
        helper.m_246336_(crypt[0] >= 540 && crypt[0] <= 740 && crypt[1] >= 540 && crypt[1] <= 740
                        && crypt[2] >= 250 && crypt[2] <= 390,
                "crypt chests off their design (16 / 16 / 8 %): " + Arrays.toString(crypt));
        // The designed total is 40 % of 4000 = 1600, banded 1450 to 1750. This total is the sum of
        // three per-box counts, so it matches the share of chests holding a box only while no draw
        // holds two kinds.
        helper.m_246336_(crypt[0] + crypt[1] + crypt[2] >= 1450 && crypt[0] + crypt[1] + crypt[2] <= 1750,
                "a crypt chest holds a box " + (crypt[0] + crypt[1] + crypt[2]) + " times in 4000: four in"
                + " ten by design, and it was every one of them");
        // 5 % is 200 (145 to 255), 4 % is 160 (110 to 210), 1 % is 40 (15 to 70).
        helper.m_246336_(altar[0] >= 145 && altar[0] <= 255 && altar[1] >= 110 && altar[1] <= 210
                        && altar[2] >= 15 && altar[2] <= 70,
                "altar chests off their design (5 / 4 / 1 %): " + Arrays.toString(altar));
        helper.m_177412_();
    }

    /** For each of the boxes, in how many of 4000 draws of the table it turns up. */
    private static int[] draw(GameTestHelper helper, ServerLevel level, String name, Item... boxes) {
        LootTable table = level.m_7654_().m_278653_()
                .m_278676_(new ResourceLocation("inosky", "chests/" + name));
        // The loot-table lookup hands back the shared empty table for an unknown or rejected id,
        // which this comparison catches.
        helper.m_246336_(table != LootTable.f_79105_, "inosky:chests/" + name
                + " does not exist, or failed validation");
        int[] found = new int[boxes.length];
        for (int draw = 0; draw < 4000; draw++) {
            // A fixed multiplier makes each draw's seed repeatable, so a failing draw can be
            // replayed from the seed in its message. Draw 0 gets seed 0, and larger products wrap
            // around in long arithmetic.
            long seed = draw * -7046029254386353131L;
            // Only an origin position and the chest parameter set are supplied, so the tables must
            // not need a player, an entity or luck.
            List<ItemStack> loot = table.m_287214_(new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.f_82478_)
                    .m_287235_(LootContextParamSets.f_81411_), seed);
            // Every draw must yield something; the first empty one ends the test.
            helper.m_277053_(loot.isEmpty(), "a " + name + " chest came out empty (draw " + seed + ")");
            for (int i = 0; i < boxes.length; i++) {
                Item box = boxes[i];
                // A box is counted once per draw however many stacks of it appear.
                if (loot.stream().anyMatch(stack -> stack.m_150930_(box))) found[i]++;
            }
        }
        return found;
    }

    private static Item item(String name) {
        // Boxes are looked up in the mineminenomi namespace, not this mod's own.
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", name));
    }

    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    private static long worldSeed(ServerLevel sky) {
        return sky.m_7654_().m_129783_().m_7328_();
    }

    private static StructurePlacement placement(ServerLevel sky) {
        // Reads the placement of the SHANDORAS structure set from the level's registries, the same
        // placement the grid test compares against.
        return sky.m_9598_().m_175515_(Registries.f_256998_)
                .m_123013_(SkyShandoraPools.SHANDORAS).f_210004_();
    }

    /** The first generated Shandora found ring by ring around the origin cell; fails if the 25 rings hold none. */
    private static StructureStart nearestShandora(ServerLevel sky) {
        long seed = worldSeed(sky);
        for (int ring = 0; ring < 25; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    // Keeps only cells on the square ring's border, so ring 0 is the origin alone,
                    // ring 1 its eight neighbours, and the 25 rings cover 49 by 49 = 2401 cells,
                    // each visited once.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) continue;
                    BlockPos spot = UpperYardLandmarks.shandoraSpot(seed, IslandCells.grid().cell(seed, cx, cz));
                    if (spot == null) continue;
                    ChunkPos chunk = new ChunkPos(spot.m_123341_() >> 4, spot.m_123343_() >> 4);
                    // Loads the spot's chunk so that its structure start is present before the
                    // lookup.
                    sky.m_6325_(chunk.f_45578_, chunk.f_45579_);
                    // Keeps only starts whose structure is the SHANDORA entry, and takes the first
                    // of them.
                    StructureStart start = sky.m_215010_().m_220477_(chunk, set ->
                                    set == sky.m_9598_().m_175515_(Registries.f_256944_)
                                            .m_6246_(SkyShandoraPools.SHANDORA)).stream()
                            .findFirst().orElse(null);
                    // A start with no pieces is skipped, so the search moves on to the next cell.
                    if (start != null && !start.m_73602_().isEmpty()) return start;
                }
            }
        }
        throw new AssertionError("no Shandora generated within 25 cells - abstaining, not passing");
    }
}
