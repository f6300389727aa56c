/*
 * Five tests build small block setups in the test area, call tilling, growth speed, random ticks
 * and fall handling directly instead of waiting for the game to reach them, and then assert the
 * resulting block states. Three tests work in the sky dimension returned by skypiea. They walk the
 * island cell grid of IslandCells with the server's seed, keep the cells that VillagePlacement
 * says hold a village, and check the placements, generated structure starts or nearby terrain
 * there. Two of these walk the grid ring by ring so that nearer cells come first. The tests share
 * no mutable state; their only shared code is the placement and skypiea helpers.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.structures.VillagePlacement;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;
import com.garrezo.inosky.worldgen.SkyVillagePools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for farming on cloud blocks and for the villages placed on sky islands.
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyVillageFarmingGameTests {

    /**
     * Template name shared by every test; because the holder disables template prefixing, each
     * test uses this name as given rather than one built from the class name.
     */
    private static final String FLOOR = "empty";

    /**
     * Only static test methods live here, so the class is never instantiated.
     */
    private SkyVillageFarmingGameTests() {}

    /**
     * A hoe used on uncovered island cloud turns it into cloud farmland; island cloud with a block
     * above it stays as it is.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void aHoeTillsIslandCloud(GameTestHelper helper) {
        // The two cells are two blocks apart on x, so the block placed above the covered one does
        // not touch the exposed one.
        BlockPos exposed = new BlockPos(1, 1, 1);
        BlockPos covered = new BlockPos(3, 1, 1);
        helper.m_177245_(exposed, SkyBlocks.ISLAND_CLOUD.get());
        helper.m_177245_(covered, SkyBlocks.ISLAND_CLOUD.get());
        helper.m_177245_(covered.m_7494_(), Blocks.f_50069_);
        Player tiller = helper.m_177368_();
        tiller.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42387_));
        // Each hit targets the top face at the block's centre, half a block up, so the hoe is used
        // from above exactly as a player would use it; only the block above differs between the
        // two positions.
        for (BlockPos at : List.of(exposed, covered)) {
            BlockPos absolute = helper.m_177449_(at);
            Items.f_42387_.m_6225_(new UseOnContext(tiller, InteractionHand.MAIN_HAND, new BlockHitResult(
                    Vec3.m_82512_(absolute).m_82520_(0.0, 0.5, 0.0), Direction.UP, absolute, false)));
        }
        // Both outcomes are checked after both uses, so a wrong result at either position fails
        // the test.
        helper.m_177208_(SkyBlocks.CLOUD_FARMLAND.get(), exposed);
        helper.m_177208_(SkyBlocks.ISLAND_CLOUD.get(), covered);
        helper.m_177412_();
    }

    /**
     * Wheat and a pumpkin stem can stand on cloud farmland, and wheat grows on moist cloud farmland at
     * the same speed as on moist ordinary farmland.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void cropsGrowOnCloudAsOnEarth(GameTestHelper helper) throws Exception {
        // Both farmland kinds get the same moisture value of 7, so the comparison isolates the
        // block type.
        BlockState cloud = SkyBlocks.CLOUD_FARMLAND.get().m_49966_().m_61124_(FarmBlock.f_53243_, 7);
        BlockState earth = Blocks.f_50093_.m_49966_().m_61124_(FarmBlock.f_53243_, 7);
        // Two 3x3 patches, x 0 to 2 and x 4 to 6, with an empty column at x 3 between them, so the
        // area under and around each wheat holds only one farmland kind.
        for (int dx = 0; dx < 3; dx++) {
            for (int dz = 0; dz < 3; dz++) {
                helper.m_177252_(new BlockPos(dx, 1, dz), cloud);
                helper.m_177252_(new BlockPos(dx + 4, 1, dz), earth);
            }
        }
        // Wheat sits at the centre of each patch, (1,2,1) over cloud and (5,2,1) over earth, with
        // no other crop beside it that could change either speed.
        helper.m_177245_(new BlockPos(1, 2, 1), Blocks.f_50092_);
        helper.m_177245_(new BlockPos(5, 2, 1), Blocks.f_50092_);
        ServerLevel level = helper.m_177100_();
        BlockState wheat = Blocks.f_50092_.m_49966_();
        // The survival checks run on fresh default states against the placed positions, so they
        // test whether a block could stand there and not only whether placement succeeded.
        helper.m_246336_(wheat.m_60710_(level, helper.m_177449_(new BlockPos(1, 2, 1))),
                "wheat cannot stand on cloud farmland");
        helper.m_246336_(Blocks.f_50189_.m_49966_().m_60710_(level, helper.m_177449_(new BlockPos(1, 2, 1))),
                "a pumpkin stem cannot stand on cloud farmland");
        // The growth speed (getGrowthSpeed, m_52272_ in the game) is read directly through
        // reflection instead of waiting for random ticks.
        Method speedOf = CropBlock.class.getDeclaredMethod("m_52272_", Block.class,
                BlockGetter.class, BlockPos.class);
        speedOf.setAccessible(true);
        BlockPos onCloud = helper.m_177449_(new BlockPos(1, 2, 1));
        BlockPos onEarth = helper.m_177449_(new BlockPos(5, 2, 1));
        // The receiver is null because the reflected method is static; the wheat block is passed
        // as the crop whose speed is computed.
        float cloudSpeed = (float) speedOf.invoke(null, Blocks.f_50092_, level, onCloud);
        float earthSpeed = (float) speedOf.invoke(null, Blocks.f_50092_, level, onEarth);
        // Requiring a value above zero stops the test passing when both speeds are equally zero.
        helper.m_246336_(cloudSpeed == earthSpeed && cloudSpeed > 0.0f, "wheat grows at " + cloudSpeed
                + " on cloud farmland and " + earthSpeed + " on tilled earth - wanted the same");
        helper.m_177412_();
    }

    /**
     * Dry cloud farmland two blocks from sea cloud becomes fully moist after a random tick.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theCloudSeaWatersCloudFarmland(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos dry = new BlockPos(1, 1, 1);
        // The farmland starts at moisture 0, so reaching 7 can come only from the tick below.
        helper.m_177252_(dry, SkyBlocks.CLOUD_FARMLAND.get().m_49966_().m_61124_(FarmBlock.f_53243_, 0));
        // The sea cloud at x 3 is two blocks from the farmland at x 1, with nothing else nearby
        // that could moisten it.
        helper.m_177245_(new BlockPos(3, 1, 1), SkyBlocks.SEA_CLOUD.get());
        BlockPos farmland = helper.m_177449_(dry);
        // A fixed seed makes the random tick repeat the same way on every run.
        level.m_8055_(farmland).m_222972_(level, farmland, RandomSource.m_216335_(160L));
        helper.m_246336_(level.m_8055_(farmland).m_60713_(SkyBlocks.CLOUD_FARMLAND.get())
                && level.m_8055_(farmland).m_61143_(FarmBlock.f_53243_) == 7,
                "cloud farmland two blocks from sea cloud did not moisten: "
                        + level.m_8055_(farmland));
        helper.m_177412_();
    }

    /**
     * Dry cloud farmland beside water becomes moist after a random tick, while dry cloud farmland
     * with no water nearby turns back into island cloud.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void cloudFarmlandDriesBackToCloud(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos wet = new BlockPos(1, 1, 1);
        // The dry patch is six blocks along z from the wet one, away from the water placed at
        // (2,1,1) beside the wet patch.
        BlockPos dry = new BlockPos(1, 1, 7);
        helper.m_177252_(wet, SkyBlocks.CLOUD_FARMLAND.get().m_49966_().m_61124_(FarmBlock.f_53243_, 0));
        helper.m_177245_(new BlockPos(2, 1, 1), Blocks.f_49990_);
        helper.m_177252_(dry, SkyBlocks.CLOUD_FARMLAND.get().m_49966_().m_61124_(FarmBlock.f_53243_, 0));
        // One seeded source serves both ticks, so the second tick draws the values that follow the
        // first; swapping the two calls changes which draws each patch gets.
        RandomSource random = RandomSource.m_216335_(81L);
        BlockPos wetAt = helper.m_177449_(wet);
        BlockPos dryAt = helper.m_177449_(dry);
        level.m_8055_(wetAt).m_222972_(level, wetAt, random);
        level.m_8055_(dryAt).m_222972_(level, dryAt, random);
        helper.m_246336_(level.m_8055_(wetAt).m_60713_(SkyBlocks.CLOUD_FARMLAND.get())
                && level.m_8055_(wetAt).m_61143_(FarmBlock.f_53243_) == 7,
                "cloud farmland beside water did not moisten: " + level.m_8055_(wetAt));
        // The dry patch is expected to be island cloud after one tick.
        helper.m_177208_(SkyBlocks.ISLAND_CLOUD.get(), dry);
        helper.m_177412_();
    }

    /**
     * Cloud farmland that an entity falls on turns into island cloud.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void trampledCloudFarmlandIsCloud(GameTestHelper helper) {
        BlockPos at = new BlockPos(1, 1, 1);
        helper.m_177252_(at, SkyBlocks.CLOUD_FARMLAND.get().m_49966_().m_61124_(FarmBlock.f_53243_, 7));
        Zombie heavy = helper.m_177329_(EntityType.f_20501_, new BlockPos(1, 2, 1));
        BlockPos absolute = helper.m_177449_(at);
        ServerLevel level = helper.m_177100_();
        // The fall handler is called directly with a distance of 5.0, with the zombie as the
        // falling entity and the farmland's current state.
        level.m_8055_(absolute).m_60734_().m_142072_(level, level.m_8055_(absolute), absolute, heavy, 5.0f);
        helper.m_177208_(SkyBlocks.ISLAND_CLOUD.get(), at);
        heavy.m_146870_();
        helper.m_177412_();
    }

    /**
     * Every island cell within fifteen cells of the origin that holds a village is accepted by exactly
     * one of the two village placements, the one matching {@link VillagePlacement#isLarge}, and at
     * least five villages are found in that range.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 600)
    public static void eachIslandGetsAVillageOfItsSize(GameTestHelper helper) {
        // Everything below runs in the sky dimension, not in the level that holds the test
        // structure.
        ServerLevel sky = skypiea(helper);
        long seed = sky.m_7654_().m_129783_().m_7328_();
        StructurePlacement small = placement(sky, SkyVillagePools.VILLAGES);
        StructurePlacement large = placement(sky, SkyVillagePools.VILLAGES_LARGE);
        ChunkGeneratorStructureState placements = sky.m_7726_().m_255415_();
        int smallCount = 0;
        int largeCount = 0;
        List<String> wrongSize = new ArrayList<>();
        // A 31 by 31 square of cells, 961 in all, centred on cell 0,0.
        for (int cx = -15; cx <= 15; cx++) {
            for (int cz = -15; cz <= 15; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                if (!VillagePlacement.hasVillage(cell)) {
                    continue;
                }
                // Shifting a block coordinate right by four divides by 16 and rounds down, also
                // for negatives: centre x 37 gives 2, and x -1 gives -1.
                boolean smallHere = small.m_255071_(placements, cell.centerX() >> 4, cell.centerZ() >> 4);
                boolean largeHere = large.m_255071_(placements, cell.centerX() >> 4, cell.centerZ() >> 4);
                // The first test flags a cell accepted by both placements or by neither; the
                // second flags the single placement that disagrees with isLarge, for example a
                // large cell accepted only by the small placement.
                if (smallHere == largeHere || largeHere != VillagePlacement.isLarge(cell)) {
                    wrongSize.add("cell " + cx + ", " + cz + " (radius " + cell.radius() + "): small "
                            + smallHere + ", large " + largeHere);
                }
                // Counts only accepted placements, so a cell rejected by both adds nothing toward
                // the five-village minimum.
                smallCount += smallHere ? 1 : 0;
                largeCount += largeHere ? 1 : 0;
            }
        }
        helper.m_246336_(smallCount + largeCount >= 5,
                "only " + (smallCount + largeCount) + " villages within fifteen cells");
        // Only the first five mismatches are shown; Math.min keeps subList in range when there are
        // fewer.
        helper.m_246336_(wrongSize.isEmpty(), wrongSize.size() + " islands with no village or two: "
                + wrongSize.subList(0, Math.min(5, wrongSize.size())));
        helper.m_177412_();
    }

    /**
     * The village templates resolve, and the nearest large village, searched ring by ring over twenty
     * cells, holds at least three pieces from {@code village/grand/}.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 3000)
    public static void aLargeVillageIsBuiltFromItsOwnStreets(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        StructureTemplateManager templates = sky.m_215082_();
        // Template existence is checked before the slower village search, so a missing template is
        // reported on its own.
        for (String piece : List.of("auberge", "kiosque", "potager", "grand/fontaine", "grand/rue_lovely",
                "grand/place_du_vearth")) {
            helper.m_246336_(templates.m_230407_(new ResourceLocation("inosky", "village/" + piece)).isPresent(),
                    "no template village/" + piece);
        }
        long seed = sky.m_7654_().m_129783_().m_7328_();
        Structure large = sky.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyVillagePools.VILLAGE_LARGE);
        StructureStart found = null;
        search:
        for (int ring = 0; ring < 20; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    // A cell is tried only if it holds a village, that village is large, and the
                    // SkyOcean filter accepts the cell centre.
                    if (!VillagePlacement.hasVillage(cell) || !VillagePlacement.isLarge(cell)
                            || !SkyOcean.FILTER.accepts(cell.centerX(), cell.centerZ())) {
                        continue;
                    }
                    // A start is built for the chunk under the cell centre, at section y 0, using
                    // the chunk that sky.m_6325_ loads there, and it is kept only when it is valid.
                    StructureStart start = sky.m_215010_().m_220512_(SectionPos.m_123173_(
                            cell.centerX() >> 4, 0, cell.centerZ() >> 4),
                            large, sky.m_6325_(cell.centerX() >> 4, cell.centerZ() >> 4));
                    // A start that is null or fails the validity check lets the scan move on to
                    // the next cell.
                    if (start != null && start.m_73603_()) {
                        found = start;
                        // The labelled break leaves all three loops at the first valid start,
                        // which is the first one found in ring order.
                        break search;
                    }
                }
            }
        }
        helper.m_246336_(found != null, "no large village within twenty cells - abstaining, not passing");
        int grand = 0;
        // Only pool pieces are counted, and only those whose element text contains the
        // village/grand/ path.
        for (StructurePiece piece : found.m_73602_()) {
            if (piece instanceof PoolElementStructurePiece pool
                    && pool.m_209918_().toString().contains("village/grand/")) {
                grand++;
            }
        }
        helper.m_246336_(grand >= 3, "the large village at " + found.m_73601_().m_162394_().m_123344_()
                + " has only " + grand + " pieces from village/grand/ among " + found.m_73602_().size());
        helper.m_177412_();
    }

    /**
     * For up to three generated villages, no stone, dirt or grass block stands from y 60 up to the top
     * of the village's box within eight blocks of that box, unless it belongs to the village itself.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 6000)
    public static void noStoneRoundAVillage(GameTestHelper helper) {
        ServerLevel sky = skypiea(helper);
        long seed = sky.m_7654_().m_129783_().m_7328_();
        Registry<Structure> all = sky.m_9598_().m_175515_(Registries.f_256944_);
        // Both village structures are tried at every village cell, small first, because this test
        // does not ask which size the cell should hold.
        List<Structure> villages = List.of(all.m_6246_(SkyVillagePools.VILLAGE),
                all.m_6246_(SkyVillagePools.VILLAGE_LARGE));
        int checked = 0;
        List<String> exposed = new ArrayList<>();
        search:
        for (int ring = 0; ring < 20; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) {
                        continue;
                    }
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    if (!VillagePlacement.hasVillage(cell)) {
                        continue;
                    }
                    for (Structure village : villages) {
                        StructureStart start = sky.m_215010_().m_220512_(SectionPos.m_123173_(
                                cell.centerX() >> 4, 0, cell.centerZ() >> 4),
                                village, sky.m_6325_(cell.centerX() >> 4, cell.centerZ() >> 4));
                        if (start == null || !start.m_73603_()) {
                            continue;
                        }
                        // Counts valid starts rather than cells, so one cell can add two when both
                        // structures start there.
                        checked++;
                        BoundingBox box = start.m_73601_();
                        // Chunks for the box widened by eight blocks on x and z are generated
                        // before any block there is read.
                        SkyTestChunks.generate(sky, SkyTestChunks.box(
                                box.m_162395_() - 8, box.m_162398_() - 8,
                                box.m_162399_() + 8, box.m_162401_() + 8));
                        // Columns run from eight blocks before the box to eight blocks after it on
                        // both x and z.
                        for (int x = box.m_162395_() - 8; x <= box.m_162399_() + 8; x++) {
                            for (int z = box.m_162398_() - 8; z <= box.m_162401_() + 8; z++) {
                                // Called for each column only for its effect; its result is not
                                // used.
                                sky.m_6325_(x >> 4, z >> 4);
                                // Heights from 60 up to the top of the box; below 60 nothing is
                                // checked, and if the box tops out below 60 no height is read.
                                for (int y = 60; y <= box.m_162400_(); y++) {
                                    BlockPos at = new BlockPos(x, y, z);
                                    BlockState now = sky.m_8055_(at);
                                    // Only the three block types named in the test's description
                                    // are inspected; all others are skipped.
                                    if (!now.m_60713_(Blocks.f_50069_) && !now.m_60713_(Blocks.f_50493_)
                                            && !now.m_60713_(Blocks.f_50440_)) {
                                        continue;
                                    }
                                    // A block covered by a valid start of this village structure
                                    // at that position belongs to the village and is not reported.
                                    if (sky.m_215010_().m_220524_(at, village).m_73603_()) {
                                        continue;
                                    }
                                    // At most eight entries are kept: the first eight are
                                    // detailed, and each later find overwrites entry 7 with a
                                    // marker, leaving seven detailed entries.
                                    if (exposed.size() < 8) {
                                        // Each entry gives the block, its position, its biome path
                                        // or "?" when the biome has no key, and the island mask at
                                        // that column to three decimals.
                                        exposed.add(now.m_60734_() + " at " + at.m_123344_() + " in "
                                                + sky.m_204166_(at).m_203543_()
                                                        .map(k -> k.m_135782_().m_135815_()).orElse("?")
                                                + " (mask " + String.format("%.3f",
                                                IslandCells.mask(seed, x, z, SkyOcean.FILTER)) + ")");
                                    } else {
                                        exposed.set(7, "... and more");
                                    }
                                }
                            }
                        }
                        // Checked after a village's whole scan, so the search stops once three
                        // starts have been inspected.
                        if (checked >= 3) {
                            break search;
                        }
                    }
                }
            }
        }
        helper.m_246336_(checked >= 1, "no village generated within twenty cells - abstaining");
        helper.m_246336_(exposed.isEmpty(), "stone or soil round a village, outside its pieces: " + exposed);
        helper.m_177412_();
    }

    /**
     * Looks up the structure set by key in the registry of the sky level and returns the placement
     * stored in that set.
     */
    private static StructurePlacement placement(ServerLevel sky, ResourceKey<StructureSet> key) {
        StructureSet set = sky.m_9598_().m_175515_(Registries.f_256998_).m_123013_(key);
        return set.f_210004_();
    }

    /**
     * Fetches the sky dimension by its key from the server that runs the test.
     */
    private static ServerLevel skypiea(GameTestHelper helper) {
        return helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }
}
