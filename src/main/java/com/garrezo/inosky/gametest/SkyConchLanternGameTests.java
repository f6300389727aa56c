/*
 * Game tests for the conch lantern, all built in the same empty template. The first two craft
 * through the level's recipe manager using a throwaway 3x3 grid. The second also places the
 * crafted purple stack as a block, reads the state back and breaks it, so a tint must survive from
 * item to block state and back to item. The third repaints a hanging lantern state through
 * HouseStyleProcessor once for each Paint value.
 */
package com.garrezo.inosky.gametest;

import com.garrezo.inosky.blocks.ConchLanternBlock;
import com.garrezo.inosky.blocks.SkyDialBlock;
import com.garrezo.inosky.init.SkyDials;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.worldgen.HouseStyleProcessor;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("inosky")
@PrefixGameTestTemplate(false)
public final class SkyConchLanternGameTests {

    /**
     * The template each test is built in; every test here names the same one.
     */
    private static final String FLOOR = "empty";

    private SkyConchLanternGameTests() {
    }

    /**
     * Fills slots in row-major order from index 0, turning null entries into the empty stack and
     * leaving slots past the arguments empty. For example, grid(null, lantern, null, null, dye)
     * puts the lantern in the top middle and the dye in the middle left.
     */
    private static CraftingContainer grid(ItemStack... items) {
        // The menu exists only so the container can be constructed; both overrides ignore their
        // arguments and return fixed values.
        AbstractContainerMenu menu = new AbstractContainerMenu(null, -1) {
            @Override public ItemStack m_7648_(Player player, int slot) {
                return ItemStack.f_41583_;
            }

            @Override public boolean m_6875_(Player player) {
                return true;
            }
        };
        TransientCraftingContainer container = new TransientCraftingContainer(menu, 3, 3);
        for (int i = 0; i < items.length; i++) {
            container.m_6836_(i, items[i] == null ? ItemStack.f_41583_ : items[i]);
        }
        return container;
    }

    /**
     * Uses the first crafting recipe the manager finds for the grid and assembles it with the
     * level's registry access. An empty Optional means no crafting recipe matched, which the
     * negative checks rely on.
     */
    private static Optional<ItemStack> craft(ServerLevel level, CraftingContainer grid) {
        return level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level)
            .map(recipe -> recipe.m_5874_(grid, level.m_9598_()));
    }

    /**
     * Each call builds a fresh single lantern stack, so two lanterns in one grid are separate
     * stacks.
     */
    private static ItemStack lantern() {
        return new ItemStack(SkyVillageBlocks.CONCH_LANTERN.get());
    }

    @GameTest(m_177046_ = FLOOR)
    public static void aLanternIsAConchAndALampDialAndADyeColoursIt(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();

        // A conch and a Lamp Dial make a conch lantern.
        ItemStack conch = new ItemStack(SkyLanterns.CONCH.get());
        ItemStack lamp = new ItemStack(SkyDials.ITEMS.get(SkyDialBlock.Kind.LAMP).get());
        // A failed craft becomes the empty stack instead of throwing, so the check below can
        // report what was made.
        ItemStack made = craft(level, grid(conch, lamp)).orElse(ItemStack.f_41583_);
        helper.m_246336_(
            made.m_150930_(SkyVillageBlocks.CONCH_LANTERN.get().m_5456_()),
            "a conch and a Lamp Dial must make a conch lantern, made " + made);
        helper.m_246336_(SkyLanterns.tintOf(made) == ConchLanternBlock.Tint.NATURAL,
            "a new lantern must be natural");

        // A lantern and a dye, spread over the grid, make a dyed lantern.
        ItemStack red = craft(level, grid(
            null, lantern(), null,
            null, new ItemStack(Items.f_42497_))).orElse(ItemStack.f_41583_);
        helper.m_246336_(red.m_150930_(SkyVillageBlocks.CONCH_LANTERN.get().m_5456_())
                && SkyLanterns.tintOf(red) == ConchLanternBlock.Tint.RED,
            "a lantern and red dye must make a red lantern, made " + red + " "
                + red.m_41783_());

        // A dyed lantern can be dyed again.
        ItemStack blue = craft(level, grid(red, new ItemStack(Items.f_42538_))).orElse(ItemStack.f_41583_);
        // The red stack from the previous craft is the input here, so the second dye must replace
        // the first tint rather than be refused.
        helper.m_246336_(SkyLanterns.tintOf(blue) == ConchLanternBlock.Tint.LIGHT_BLUE,
            "a red lantern dyed light blue must be light blue");

        // The dye alone is just a dye, and makes nothing.
        helper.m_246336_(craft(level, grid(new ItemStack(Items.f_42497_))).isEmpty(),
            "a dye alone makes nothing");
        // Two lanterns with one dye are no recipe.
        helper.m_246336_(craft(level, grid(lantern(), lantern(), new ItemStack(Items.f_42497_))).isEmpty(),
            "two lanterns and a dye make nothing");

        // And a conch needs the lamp, not a torch.
        helper.m_246336_(craft(level, grid(conch, new ItemStack(Items.f_42000_))).isEmpty(),
            "a torch no longer lights a conch: a Lamp Dial does");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void aDyedLanternKeepsItsColourSetDownAndBroken(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        // orElseThrow stops the test at once if this recipe fails, since every later check needs
        // the stack.
        ItemStack purple = craft(level, grid(
            lantern(), new ItemStack(Items.f_42493_))).orElseThrow();

        // The ground is the block at (1,1,1) of the test structure as placed in the world, and the
        // lantern goes into the block above it.
        BlockPos ground = helper.m_177449_(new BlockPos(1, 1, 1));
        BlockPos pos = ground.m_7494_();
        var item = (BlockItem) purple.m_41720_();
        Player player = helper.m_177368_();
        // Facing north: behind you is south, where the mouth must turn.
        player.m_146922_(180.0F);
        // The hit is on the UP face of the ground block with its point at the centre of the block
        // above, as if clicking the ground's top. The player's yaw of 180 set just before is what
        // the facing check expects to turn into SOUTH.
        BlockPlaceContext context = new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND,
            purple.m_41777_(), new BlockHitResult(
                Vec3.m_82512_(pos), Direction.UP, ground, false));
        item.m_40576_(context);

        // The state is read back from the level so the checks see what placement actually stored.
        BlockState state = level.m_8055_(pos);
        helper.m_246336_(state.m_60713_(SkyVillageBlocks.CONCH_LANTERN.get()),
            "the lantern must be set down, found " + state);
        helper.m_246336_(state.m_61143_(ConchLanternBlock.TINT) == ConchLanternBlock.Tint.PURPLE,
            "the set-down lantern must be purple");
        helper.m_246336_(state.m_61143_(ConchLanternBlock.FACING) == Direction.SOUTH,
            "the mouth must face the player who set it down, faces "
                + state.m_61143_(ConchLanternBlock.FACING));
        // A dyed lantern still gives a light level of 12.
        helper.m_246336_(state.getLightEmission(level, pos) == 12,
            "a dyed lantern still lights at 12, lights at " + state.getLightEmission(level, pos));

        // And it comes up off the ground again as it went down.
        List<ItemStack> drops = Block.m_49869_(state, level, pos, null);
        // Exactly one drop is expected, and its tint must match the placed block's.
        helper.m_246336_(drops.size() == 1
                && SkyLanterns.tintOf(drops.get(0)) == ConchLanternBlock.Tint.PURPLE,
            "a broken purple lantern must give a purple lantern, gave " + drops);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = FLOOR)
    public static void aHousesLanternsTakeItsPaint(GameTestHelper helper) {
        // Hanging and facing east are set so that the loop can check that repaint leaves both
        // properties alone.
        BlockState hung = SkyVillageBlocks.CONCH_LANTERN.get().m_49966_()
            .m_61124_(LanternBlock.f_153459_, true)
            .m_61124_(ConchLanternBlock.FACING, Direction.EAST);
        // Every Paint is tried with the same wall, so a paint whose tint is wrong fails with a
        // message naming that paint.
        for (SkyVillageBlocks.Paint paint : SkyVillageBlocks.Paint.values()) {
            BlockState painted = HouseStyleProcessor.repaint(hung,
                new HouseStyleProcessor.Style(paint, HouseStyleProcessor.Wall.CLOUD_BRICK));
            // The expected tint comes from paint.dye through Tint.of, so this checks that repaint
            // agrees with that mapping, not with fixed colours.
            helper.m_246336_(painted.m_61143_(ConchLanternBlock.TINT) == ConchLanternBlock.Tint.of(paint.dye),
                "a " + paint + " house's lantern must be " + paint.dye + ", is "
                    + painted.m_61143_(ConchLanternBlock.TINT));
            helper.m_246336_(painted.m_61143_(LanternBlock.f_153459_)
                    && painted.m_61143_(ConchLanternBlock.FACING) == Direction.EAST,
                "repainting a lantern must keep it hanging and turned as it was");
        }
        helper.m_177412_();
    }
}
