/*
 * Game tests that check the Knock-Up Stream block and a Skypiea generated with its empty flag set,
 * all on the "empty" template. Two tests place the block: one forces an eruption through its block
 * entity and checks that exactly one column appears on top and pushes an item upward; the other
 * surrounds the block with blocks and checks, 45 ticks later, that none of them or the ground has
 * changed. A third test walks every loaded recipe and reads the block's loot table and destroy
 * speed, so a survival player has no way to get it. The last compares SkyOcean and IslandCells
 * with the empty flag against the shipped world over a 40 by 40 cell grid and at one open ocean
 * spot.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.akumalib.worldgen.OverworldLookup;
import com.garrezo.inosky.blocks.KnockUpCoreBlockEntity;
import com.garrezo.inosky.entities.KnockUpStreamEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.worldgen.IslandCells;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkyOcean;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The Knock-Up Stream block, placed and used, and the empty Skypiea.
 *
 * <p>Coordinates handed to the helper are template-relative; real coordinates are derived through
 * {@code m_177449_}.</p>
 */
@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyBuilderGameTests {

    /**
     * Template that every test here loads; because the class prefix is turned off, the name is
     * used exactly as written.
     */
    private static final String FLOOR = "empty";

    /**
     * Holds only static test methods, so it is never instantiated.
     */
    private SkyBuilderGameTests() {}

    /**
     * A placed stream block carries a ticking geyser, an eruption makes one column right on top of
     * it, and the column lifts an item resting in it.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aPlacedStreamErupts(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // A template-relative spot; the level queries below take real positions, so the converted
        // position is kept as real.
        BlockPos at = new BlockPos(2, 2, 2);
        helper.m_177245_(at, SkyBlocks.KNOCK_UP_STREAM.get());
        BlockPos real = helper.m_177449_(at);

        // The casts in the tick check and in vent rely on this block entity type, so this check
        // must come first.
        helper.m_246336_(
            level.m_7702_(real) instanceof KnockUpCoreBlockEntity,
            "a placed Knock-Up Stream block carries no geyser clock: " + level.m_7702_(real)
        );
        // Without a ticker the block would never erupt on its own.
        helper.m_246336_(
            level.m_8055_(real).m_155944_(level, ((KnockUpCoreBlockEntity) level.m_7702_(real)).m_58903_()) != null,
            "a placed Knock-Up Stream block does not tick, so it would never erupt on its own"
        );

        // Forcing the eruption lets the column be looked for at once, instead of waiting for the
        // block's own timing.
        KnockUpCoreBlockEntity vent = (KnockUpCoreBlockEntity) level.m_7702_(real);
        vent.eruptNow(level);

        // The search covers the block just above the vent, widened by half a block, so only a
        // column starting right on top is counted.
        AABB above = new AABB(real.m_7494_()).m_82400_(0.5);
        List<KnockUpStreamEntity> columns = level.m_45976_(KnockUpStreamEntity.class, above);
        helper.m_246336_(
            columns.size() == 1,
            "an eruption of the placed block made " + columns.size() + " column(s) just above it"
        );
        // Worked case: a vent at real y 64 needs a column whose y is within 0.01 of 65; the
        // tolerance absorbs floating-point error.
        helper.m_246336_(
            Math.abs(columns.get(0).m_20186_() - (real.m_123342_() + 1)) < 0.01,
            "the column of a placed block starts at y=" + columns.get(0).m_20186_()
                + ", not on top of it at y=" + (real.m_123342_() + 1)
        );

        // A motionless item inside the column, one block above its base.
        ItemEntity floater = new ItemEntity(level, real.m_123341_() + 0.5, real.m_123342_() + 2.0, real.m_123343_() + 0.5,
            new ItemStack(Items.f_42398_));
        // With motion zeroed, any upward speed seen later can only come from the column, not from
        // the item's spawn motion.
        floater.m_20256_(Vec3.f_82478_);
        level.m_7967_(floater);

        // Three ticks later the item must rise faster than 1 block per tick; the column and the
        // item are removed before success so they do not outlive the test.
        helper.m_177306_(3, () -> {
            helper.m_246336_(
                floater.m_20184_().f_82480_ > 1.0,
                "the placed block's column did not lift what was in it: upward velocity "
                    + floater.m_20184_().f_82480_
            );
            columns.get(0).m_146870_();
            floater.m_146870_();
            helper.m_177412_();
        });
    }

    /**
     * The placed stream leaves the blocks built around it and the ground under it intact.
     */
    @GameTest(m_177046_ = FLOOR, m_177042_ = 200)
    public static void aPlacedStreamKeepsTheBuildAroundIt(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // All positions are template-relative and are converted only when the level is read.
        BlockPos at = new BlockPos(2, 2, 2);

        // Four sides, two blocks above, and one diagonal above.
        BlockPos[] built = {
            at.m_122012_(), at.m_122019_(), at.m_122029_(), at.m_122024_(), at.m_7494_(), at.m_6630_(2),
            at.m_122012_().m_7494_(),
        };
        // Each neighbour gets the same block, which the delayed check later demands is still in
        // place.
        for (BlockPos pos : built) {
            helper.m_177245_(pos, Blocks.f_50074_);
        }
        // The ground goes in before the vent, so the stream block is set on top of it.
        helper.m_177245_(at.m_7495_(), Blocks.f_50074_);
        helper.m_177245_(at, SkyBlocks.KNOCK_UP_STREAM.get());

        // The ground state is captured once the vent is placed, so the later full-state comparison
        // catches any change, even to a single property.
        BlockState floor = level.m_8055_(helper.m_177449_(at.m_7495_()));

        // Checks run once, 45 ticks after placement; anything the vent does after that is not seen
        // by this test.
        helper.m_177306_(45, () -> {
            for (BlockPos pos : built) {
                helper.m_246336_(
                    level.m_8055_(helper.m_177449_(pos)).m_60713_(Blocks.f_50074_),
                    "the placed Knock-Up Stream replaced a block built beside it, at " + pos
                        + ": " + level.m_8055_(helper.m_177449_(pos))
                );
            }
            helper.m_246336_(
                level.m_8055_(helper.m_177449_(at.m_7495_())).equals(floor),
                "the placed Knock-Up Stream changed the ground under it: "
                    + level.m_8055_(helper.m_177449_(at.m_7495_()))
            );
            // Success is reported only after every neighbour and the ground have passed.
            helper.m_177412_();
        });
    }

    /**
     * The block is creative-only: it has an item, but no recipe makes it, it drops nothing, and it
     * cannot be mined in survival.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void theStreamBlockIsCreativeOnly(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        Block block = SkyBlocks.KNOCK_UP_STREAM.get();

        // The block's item must differ from the item it is compared against, which the message
        // treats as having no item.
        helper.m_246336_(
            block.m_5456_() != Items.f_41852_,
            "the Knock-Up Stream block has no item to place it with"
        );

        // No recipe may make it.
        for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
            // Every recipe in the level's manager is checked by its result item, so a recipe from
            // any loaded data pack that makes the block fails the test and names its id.
            helper.m_246336_(
                !recipe.m_8043_(level.m_9598_()).m_150930_(block.m_5456_()),
                "a recipe makes the Knock-Up Stream block: " + recipe.m_6423_()
            );
        }

        // No loot.
        helper.m_246336_(
            BuiltInLootTables.f_78712_.equals(block.m_60589_()),
            "the Knock-Up Stream block drops something: " + block.m_60589_()
        );

        // No survival mining: a negative destroy speed means unbreakable.
        helper.m_246336_(
            block.m_49966_().m_60800_(level, BlockPos.f_121853_) < 0.0F,
            "the Knock-Up Stream block can be mined in survival"
        );
        // Reached only after the item, recipe, loot and hardness checks have all run.
        helper.m_177412_();
    }

    /**
     * With the empty flag, the cells the shipped Skypiea keeps have no island, no island ground and
     * no cloud sea, and open ocean has a whole cloud sea only when shipped.
     */
    @GameTest(m_177046_ = FLOOR)
    public static void anEmptySkypieaHasNoSeaAndNoIsland(GameTestHelper helper) {
        // The Skypiea level is used only to find an open-water spot at the end.
        ServerLevel sky = helper.m_177100_().m_7654_().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        long seed = OverworldLookup.seed();
        // Island filter for the empty world: SkyOcean.sea with its first argument true, used in
        // place of SkyOcean.FILTER.
        AkumaCells.Filter empty = (blockX, blockZ) -> SkyOcean.sea(true, blockX, blockZ);

        // Counts the cells actually tested; without the final check an empty count would let the
        // test pass on no evidence.
        int kept = 0;
        // Both indices run from -20 to 19, giving the 40 × 40 = 1600 cells named in the message.
        for (int cx = -20; cx < 20; cx++) {
            for (int cz = -20; cz < 20; cz++) {
                AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                // Only active cells whose centre is sea in the shipped world are tested, the cells
                // the shipped Skypiea keeps.
                if (cell.active() && SkyOcean.sea(false, cell.centerX(), cell.centerZ())) {
                    kept++;
                    int x = cell.centerX();
                    int z = cell.centerZ();
                    // The shipped world must have an island here first, so each empty-flag failure
                    // below comes from the flag itself and not from a cell that never had an
                    // island.
                    helper.m_246336_(
                        IslandCells.islandAt(seed, x, z, SkyOcean.FILTER) != null,
                        "the shipped Skypiea has no island at the centre of a cell it keeps: " + x + ", " + z
                    );
                    helper.m_246336_(
                        !SkyOcean.sea(true, x, z),
                        "an empty Skypiea still counts " + x + ", " + z + " as sea"
                    );
                    helper.m_246336_(
                        IslandCells.islandAt(seed, x, z, empty) == null,
                        "an empty Skypiea still has an island at " + x + ", " + z
                    );
                    // Island ground counts as absent at zero or below, so a mask of exactly 0.0
                    // also passes.
                    helper.m_246336_(
                        IslandCells.mask(seed, x, z, empty) <= 0.0,
                        "an empty Skypiea still has island ground at " + x + ", " + z
                    );
                    helper.m_246336_(
                        SkyOcean.coverage(true, x, z) == 0.0,
                        "an empty Skypiea still has a cloud sea at " + x + ", " + z
                    );
                }
            }
        }
        // Fails if no cell in the grid qualified.
        helper.m_246336_(kept > 0, "no island in 1600 cells to ask the question of");

        // One open-ocean spot from the shipped world: coverage above 0.99 there when shipped, and
        // exactly 0.0 with the empty flag.
        BlockPos open = SkyGameTests.openWater(sky);
        helper.m_246336_(
            SkyOcean.coverage(false, open.m_123341_(), open.m_123343_()) > 0.99
                && SkyOcean.coverage(true, open.m_123341_(), open.m_123343_()) == 0.0,
            "over open ocean the cloud sea should be whole when shipped and absent when empty"
        );
        helper.m_177412_();
    }
}
