/*
 * Exercises the village blocks in a small test world built by Spot. Each test opens a spot, either
 * sets a block down or crafts an item, acts through a player from Plot, and checks the resulting
 * block state, held stack, sounds or drops. Block use goes through useOn, and weather reads the
 * cloud's WEATHER property back. Crafting tests fill a 3x3 grid with grid, match it against the
 * level's crafting recipes with craft, and set the result down with place, whose placer stands
 * south of the block; an empty stack is how "made nothing" shows.
 */
package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The village's blocks: the weather cloud, the thunder drum, the conch lantern and the Vearth urn. */
class VillageBlockTest {

    /**
     * Acts on the block at pos with the player's main hand, as a hit on its UP face, and returns
     * the InteractionResult so a test can tell a PASS from a use that took effect.
     */
    private static InteractionResult useOn(Spot spot, BlockPos pos, ServerPlayer player) {
        return spot.get(pos).m_60664_(spot.level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false));
    }

    /**
     * The block at pos must be a weather cloud, since the WEATHER property is read straight from
     * its state.
     */
    private static WeatherCloudBlock.Weather weather(Spot spot, BlockPos pos) {
        return spot.get(pos).m_61143_(WeatherCloudBlock.WEATHER);
    }

    @Test
    void theWeatherCloudTakesTheWeatherOfEachOfItsItems() {
        // Reach 2 is enough: the cloud sits two blocks up at the middle and the player stands one
        // block off along z.
        Spot spot = Spot.open(2);
        BlockPos cloud = spot.pos(0, 2, 0);
        spot.put(cloud, SkyVillageBlocks.WEATHER_CLOUD.get());
        ServerPlayer player = Plot.unjoinedPlayer(spot, spot.at(0, 0, 1));

        // Two items, so the count afterwards shows how many were taken: 2 going to 1 means exactly
        // one was spent.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42452_, 2));
        useOn(spot, cloud, player);
        assertEquals(WeatherCloudBlock.Weather.SNOW, weather(spot, cloud), "a snowball");
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the snowball was not spent");

        // Each item here names a different weather from the one before, so every use is a real
        // change and none is passed on.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42402_, 1));
        useOn(spot, cloud, player);
        assertEquals(WeatherCloudBlock.Weather.BREEZE, weather(spot, cloud), "a feather");

        // The bucket is expected to stay in the hand; the assertion fails, saying "spent", if the
        // held stack no longer matches the water bucket item.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42447_));
        useOn(spot, cloud, player);
        assertEquals(WeatherCloudBlock.Weather.DRIZZLE, weather(spot, cloud), "a water bucket");
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42447_), "the water bucket was spent");
    }

    /** The item of the weather the cloud already shows is passed on, unspent. */
    @Test
    void theWeatherCloudPassesTheItemOfItsOwnWeather() {
        Spot spot = Spot.open(2);
        BlockPos cloud = spot.pos(0, 2, 0);
        // The cloud starts already snowing by setting WEATHER on the block's default state, so the
        // item that follows names the weather it already has.
        spot.put(cloud, SkyVillageBlocks.WEATHER_CLOUD.get().m_49966_().m_61124_(WeatherCloudBlock.WEATHER, WeatherCloudBlock.Weather.SNOW));
        ServerPlayer player = Plot.unjoinedPlayer(spot, spot.at(0, 0, 1));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42452_, 2));

        // PASS together with a count still at 2 shows the use was turned down before anything was
        // taken.
        assertEquals(InteractionResult.PASS, useOn(spot, cloud, player), "the snowball on a snowing cloud");
        assertEquals(2, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the snowball was spent for nothing");
    }

    @Test
    void theThunderDrumSoundsWhenUsedAndHit() {
        Spot spot = Spot.open(2);
        BlockPos drum = spot.pos(0, 0, 0);
        spot.put(drum, SkyVillageBlocks.THUNDER_DRUM.get());
        ServerPlayer player = Plot.unjoinedPlayer(spot, spot.at(0, 0, 1));

        // For both a use and a hit, the list Plot.heard returns must hold exactly this one sound
        // event, so a missing or doubled sound fails.
        assertEquals(List.of(SoundEvents.f_12208_.m_203334_()), Plot.heard(spot, () -> useOn(spot, drum, player)), "used");
        assertEquals(List.of(SoundEvents.f_12208_.m_203334_()), Plot.heard(spot, () -> spot.get(drum).m_60686_(spot.level, drum, player)), "hit");
    }

    // ---- crafting ----

    /** A 3x3 crafting grid filled row by row; a null leaves its slot empty. */
    private static CraftingContainer grid(ItemStack... items) {
        // The crafting container needs a menu but none is used here; the anonymous one has id -1
        // and answers its two abstract methods with an empty stack and true.
        AbstractContainerMenu menu = new AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack m_7648_(Player player, int slot) {
                return ItemStack.f_41583_;
            }

            @Override
            public boolean m_6875_(Player player) {
                return true;
            }
        };
        // Nine slots, numbered 0 to 8 row by row, which is how the arguments of grid map onto a
        // recipe pattern.
        TransientCraftingContainer container = new TransientCraftingContainer(menu, 3, 3);
        for (int i = 0; i < items.length; i++) {
            // A null argument becomes the empty stack, so callers can mark gaps; slots past the
            // last argument are left as the container made them.
            container.m_6836_(i, items[i] == null ? ItemStack.f_41583_ : items[i]);
        }
        return container;
    }

    private static ItemStack craft(Spot spot, CraftingContainer grid) {
        // Looks up a crafting recipe that matches the grid in the level's recipe manager; an
        // absent match becomes the empty stack, which the negative tests check for.
        Optional<CraftingRecipe> recipe = spot.level.m_7465_().m_44015_(RecipeType.f_44107_, grid, spot.level);
        // The result is assembled from the grid itself, so data on the input items, such as a
        // lantern's tint or an urn's sherds, can carry into the output.
        return recipe.map(found -> found.m_5874_(grid, spot.level.m_9598_())).orElse(ItemStack.f_41583_);
    }

    /** Sets the block item down on the floor at the middle, by a player looking north. */
    private static BlockState place(Spot spot, ItemStack stack) {
        // The hit is on the UP face of the block under the middle, so the new block lands at
        // spot.middle, which is read back at the end.
        BlockPos ground = spot.pos(0, -1, 0);
        // The placer stands two blocks off along z and is turned to yaw 180, which is why the
        // placed blocks are expected to face SOUTH, toward him.
        ServerPlayer player = Plot.unjoinedPlayer(spot, spot.at(0, 0, 2));
        player.m_146922_(180.0F);
        ((BlockItem) stack.m_41720_()).m_40576_(new BlockPlaceContext(spot.level, player, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(Vec3.m_82512_(ground).m_82520_(0, 0.5, 0), Direction.UP, ground, false)));
        return spot.get(spot.middle);
    }

    /**
     * A new stack on each call, so no two grid slots share one stack.
     */
    private static ItemStack lantern() {
        return new ItemStack(SkyVillageBlocks.CONCH_LANTERN.get());
    }

    @Test
    void aDyedConchLanternIsSetDownFacingThePlacerAndDropsWithItsTint() {
        Spot spot = Spot.open(2);
        // Lantern in slot 1 and dye in slot 6: the two items need not be next to each other in the
        // grid.
        ItemStack purple = craft(spot, grid(null, lantern(), null, null, null, null, new ItemStack(Items.f_42493_)));
        assertEquals(ConchLanternBlock.Tint.PURPLE, SkyLanterns.tintOf(purple), "a lantern and purple dye made " + purple);
        // Re-dyeing: the purple output goes back in with a second dye and must take the new tint
        // rather than keep PURPLE.
        ItemStack blue = craft(spot, grid(purple, new ItemStack(Items.f_42494_)));
        assertEquals(ConchLanternBlock.Tint.BLUE, SkyLanterns.tintOf(blue), "the purple lantern dyed blue made " + blue);

        BlockState state = place(spot, blue);

        assertTrue(state.m_60713_(SkyVillageBlocks.CONCH_LANTERN.get()), "set down: " + state);
        assertEquals(ConchLanternBlock.Tint.BLUE, state.m_61143_(ConchLanternBlock.TINT), "the tint set down");
        assertEquals(Direction.SOUTH, state.m_61143_(ConchLanternBlock.FACING), "the mouth does not face the placer");
        // Drops are computed from the state with no block entity (null), so the tint on the
        // dropped item can come only from the state's TINT.
        List<ItemStack> drops = Block.m_49869_(state, spot.level, spot.middle, null);
        assertEquals(1, drops.size(), "drops: " + drops);
        assertEquals(ConchLanternBlock.Tint.BLUE, SkyLanterns.tintOf(drops.get(0)), "the broken lantern's tint");
    }

    /** Two lanterns, or a stray item, make no dyed lantern. */
    @Test
    void theDyeRecipeWantsOneLanternAndOneDye() {
        Spot spot = Spot.open(1);
        // One dye with two lanterns must not match, giving the empty stack.
        assertTrue(craft(spot, grid(lantern(), lantern(), new ItemStack(Items.f_42497_))).m_41619_(), "two lanterns and a dye made something");
        // One lantern and one dye plus a stick: the extra item also stops the match.
        assertTrue(craft(spot, grid(lantern(), new ItemStack(Items.f_42497_), new ItemStack(Items.f_42398_))).m_41619_(), "a stick in the grid made something");
    }

    /**
     * Takes the item registered for that motif in SkyUrns.SHERDS.
     */
    private static ItemStack sherd(SkyUrns.Motif motif) {
        return new ItemStack(SkyUrns.SHERDS.get(motif).get());
    }

    @Test
    void anUrnWearsItsSherdsMadeSetDownAndBroken() {
        Spot spot = Spot.open(2);
        ItemStack brick = new ItemStack(Items.f_42460_);
        // Sherds go in the top, left and bottom middle slots, the centre item in the middle, a
        // plain brick on the right, and the corners stay empty.
        ItemStack urn = craft(spot, grid(
                null, sherd(SkyUrns.Motif.BELL), null,
                sherd(SkyUrns.Motif.ARK), new ItemStack(Items.f_42329_), brick,
                null, sherd(SkyUrns.Motif.SERPENT), null));
        assertTrue(urn.m_150930_(SkyUrns.VEARTH_URN_ITEM.get()), "the recipe made " + urn);
        // The sides in grid slot order 1, 3, 5, 7 (top, left, right, bottom); the null is the
        // brick side, which wears no motif.
        SkyUrns.Motif[] worn = {SkyUrns.Motif.BELL, SkyUrns.Motif.ARK, null, SkyUrns.Motif.SERPENT};

        BlockState state = place(spot, urn);

        // The sides are held by the block entity at the middle, so it is read from the level, not
        // from the state.
        VearthUrnBlockEntity placed = (VearthUrnBlockEntity) spot.level.m_7702_(spot.middle);
        assertArrayEquals(worn, placed.sides(), "the urn set down wears other sides");
        assertEquals(Direction.SOUTH, state.m_61143_(VearthUrnBlock.FACING), "the urn's front does not face the placer");
        // Unlike the lantern's drops, these are computed with the block entity passed in, since
        // that is where the sides live.
        List<ItemStack> drops = Block.m_49869_(state, spot.level, spot.middle, placed);
        assertEquals(1, drops.size(), "drops: " + drops);
        // A throwaway entity built with the placed state reads the dropped item back; setFromItem
        // fills its sides, so comparing them checks that the item kept all four, the empty one
        // included.
        VearthUrnBlockEntity reader = new VearthUrnBlockEntity(BlockPos.f_121853_, state);
        reader.setFromItem(drops.get(0));
        assertArrayEquals(worn, reader.sides(), "the broken urn's item lost its sides");
    }

    /** No urn with a corner filled, nor round anything but Vearth. */
    @Test
    void theUrnRecipeWantsVearthAndEmptyCorners() {
        Spot spot = Spot.open(1);
        ItemStack brick = new ItemStack(Items.f_42460_);
        // Both grids keep the plus shape of bricks: the first also fills corner slot 0, the second
        // swaps in another centre item, and each must make nothing.
        assertTrue(craft(spot, grid(brick, brick, null, brick, new ItemStack(Items.f_42329_), brick, null, brick, null))
                .m_41619_(), "an urn with a corner filled");
        assertTrue(craft(spot, grid(null, brick, null, brick, new ItemStack(Items.f_41905_), brick, null, brick, null))
                .m_41619_(), "an urn round stone");
    }
}
