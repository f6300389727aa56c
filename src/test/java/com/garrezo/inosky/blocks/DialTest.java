/*
 * Checks each dial kind, through its item or its placed block. Hand use calls the held stack's use
 * directly, and placed dials are driven by ticking the spot's level. Heat cooks the other hand and
 * burns as fuel; ball lays a short-lived cloud under a falling player; jet throws the player along
 * the look and spares a fall; water pushes and puts out fire ahead. A placed tone dial reacts to a
 * nearby player, and a placed flavor dial draws a cow. Each test opens its own spot, so the stone
 * floors do not overlap.
 */
package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.init.SkyDials;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

import org.junit.jupiter.api.Test;

/** The dials: used from the hand, or set down to act on their own. */
class DialTest {

    /**
     * Looks up the registered item for the kind, so every kind used here must have one.
     */
    private static ItemStack dial(SkyDialBlock.Kind kind, int count) {
        return new ItemStack(SkyDials.ITEMS.get(kind).get(), count);
    }

    private static void use(Spot spot, ServerPlayer player) {
        // Calls the stack's use straight away with the main hand, so no click or interaction
        // packet is involved.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(spot.level, player, InteractionHand.MAIN_HAND);
    }

    @Test
    void theHeatDialCooksTheFoodInTheOtherHandAndBurnsAsFuel() {
        Spot spot = Spot.open(1);
        ServerPlayer cook = Plot.unjoinedPlayer(spot, spot.at(0, 0, 0));
        cook.m_21008_(InteractionHand.MAIN_HAND, dial(SkyDialBlock.Kind.HEAT, 2));
        cook.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42579_, 5));

        use(spot, cook);

        assertTrue(cook.m_21120_(InteractionHand.OFF_HAND).m_150930_(Items.f_42580_), "the other hand holds " + cook.m_21120_(InteractionHand.OFF_HAND));
        assertEquals(5, cook.m_21120_(InteractionHand.OFF_HAND).m_41613_(), "not the whole stack was cooked");
        // The stack started at two, so one use spends exactly one dial.
        assertEquals(1, cook.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the use did not spend one dial");
        // Only the heat dial counts as fuel; the jet dial on the next line must report zero.
        assertEquals(20_000, ForgeHooks.getBurnTime(dial(SkyDialBlock.Kind.HEAT, 1), RecipeType.f_44108_), "the heat dial's burn time");
        assertEquals(0, ForgeHooks.getBurnTime(dial(SkyDialBlock.Kind.JET, 1), RecipeType.f_44108_), "another dial burns");
    }

    /** A dial that does nothing is not spent: heat on what is not food, a ball with no room under it. */
    @Test
    void aDialThatDoesNothingIsNotSpent() {
        // A floor reaching two blocks round the middle puts stone under the whole three by three
        // area a ball cloud would fill.
        Spot spot = Spot.open(2);
        ServerPlayer cook = Plot.unjoinedPlayer(spot, spot.at(0, 0, 0));
        cook.m_21008_(InteractionHand.MAIN_HAND, dial(SkyDialBlock.Kind.HEAT, 1));
        cook.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_151050_, 3));
        use(spot, cook);
        // Standing on the floor, the cells under the feet are all stone.
        ServerPlayer baller = Plot.unjoinedPlayer(spot, spot.at(0, 0, 0));
        baller.m_21008_(InteractionHand.MAIN_HAND, dial(SkyDialBlock.Kind.BALL, 1));
        use(spot, baller);

        assertTrue(cook.m_21120_(InteractionHand.OFF_HAND).m_150930_(Items.f_151050_), "raw iron became " + cook.m_21120_(InteractionHand.OFF_HAND));
        assertEquals(1, cook.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the heat dial was spent on raw iron");
        assertEquals(1, baller.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the ball dial was spent with no room for a cloud");
    }

    @Test
    void theJetDialLaunchesAndSparesOnlyTheNextFall() {
        Spot spot = Spot.open(1);
        ServerPlayer flyer = Plot.unjoinedPlayer(spot, spot.at(0, 0, 0));
        flyer.m_146922_(-90.0F); // looking east
        flyer.m_21008_(InteractionHand.MAIN_HAND, dial(SkyDialBlock.Kind.JET, 1));

        use(spot, flyer);

        Vec3 thrown = flyer.m_20184_();
        // A yaw of -90 looks along +x, so nearly all horizontal speed should be on x, with z close
        // to zero, plus some lift.
        assertTrue(thrown.f_82479_ > 2.09 && Math.abs(thrown.f_82481_) < 0.05 && thrown.f_82480_ > 0.3, "looking east, thrown along " + thrown);
        assertTrue(flyer.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "the jet dial was not spent");
        flyer.m_142535_(20.0F, 1.0F, flyer.m_269291_().m_268989_());
        assertEquals(flyer.m_21233_(), flyer.m_21223_(), "the landing after the jet hurt");
        // The game's fall damage takes three safe blocks off and multiplies by 1, so an 8-block
        // fall costs ceil(8 - 3) = 5 health. Losing that health shows the spare was used up by the
        // first landing.
        flyer.m_142535_(8.0F, 1.0F, flyer.m_269291_().m_268989_());
        assertEquals(flyer.m_21233_() - 5.0F, flyer.m_21223_(), "the second landing was spared as well");
    }

    @Test
    void theBallDialLaysACloudThatIsGoneAfterItsTicks() {
        Spot spot = Spot.open(2);
        ServerPlayer faller = Plot.unjoinedPlayer(spot, spot.at(0, 4, 0));
        // Twelve blocks of fall and a downward speed set the player up in mid-fall, four blocks
        // over the spot's middle.
        faller.f_19789_ = 12.0F;
        faller.m_20334_(0.0, -1.0, 0.0);
        faller.m_21008_(InteractionHand.MAIN_HAND, dial(SkyDialBlock.Kind.BALL, 1));

        use(spot, faller);

        // The player is at y+4, so the cloud's three by three layer lies at y+3, the layer
        // clouds() counts.
        assertEquals(9, clouds(spot), "ball cloud under the feet");
        assertEquals(0.0F, faller.f_19789_, "the fall was not stopped");
        assertEquals(0.0, faller.m_20184_().f_82480_, 1.0E-9, "still falling");
        assertEquals(spot.middle.m_123342_() + 4.0, faller.m_20186_(), 1.0E-9, "not standing on the cloud");
        // After 99 ticks all nine blocks remain, and the 100th tick removes them, which pins the
        // cloud's life at exactly 100 ticks.
        spot.tick(99);
        assertEquals(9, clouds(spot), "the cloud went before its time");
        spot.tick(1);
        assertEquals(0, clouds(spot), "the cloud outlived its ticks");
    }

    private static int clouds(Spot spot) {
        int clouds = 0;
        for (BlockPos at : BlockPos.m_121940_(spot.pos(-1, 3, -1), spot.pos(1, 3, 1))) {
            if (spot.get(at).m_60713_(SkyDials.BALL_CLOUD.get())) clouds++;
        }
        return clouds;
    }

    @Test
    void theWaterDialPutsOutFireAndPushesBack() {
        Spot spot = Spot.open(6);
        ServerPlayer user = Plot.unjoinedPlayer(spot, spot.at(0, 0, 0));
        user.m_146922_(-90.0F); // looking east
        // The user and the pig ahead are both set burning, and the block four blocks east is the
        // fire the dial must reach.
        user.m_20254_(5);
        Pig ahead = spot.add(EntityType.f_20510_, spot.at(3, 0, 0));
        Pig behind = spot.add(EntityType.f_20510_, spot.at(-3, 0, 0));
        ahead.m_20254_(5);
        BlockPos flame = spot.pos(4, 0, 0);
        spot.put(flame, Blocks.f_50083_);
        user.m_21008_(InteractionHand.MAIN_HAND, dial(SkyDialBlock.Kind.WATER, 1));

        use(spot, user);

        assertTrue(ahead.m_20184_().f_82479_ > 0.3, "the pig ahead was pushed along " + ahead.m_20184_());
        // The pig behind, three blocks west, must keep almost no horizontal movement, so the push
        // works only in the looking direction.
        assertTrue(behind.m_20184_().m_165924_() < 0.01, "the pig behind was pushed along " + behind.m_20184_());
        assertFalse(user.m_6060_() || ahead.m_6060_(), "fire left on the user or the pig ahead");
        assertTrue(spot.get(flame).m_60795_(), "the fire ahead still burns: " + spot.get(flame));
        spot.close();
    }

    @Test
    void aToneDialSetDownRingsWhenAPlayerComesNear() {
        Spot spot = Spot.open(4);
        BlockPos dial = spot.pos(0, 0, 0);
        spot.put(dial, SkyDials.BLOCKS.get(SkyDialBlock.Kind.TONE).get());

        // No player is near during these first 20 ticks, so any ring heard there would be for
        // nobody.
        assertFalse(Plot.heard(spot, () -> spot.tick(20)).contains(SoundEvents.f_11699_), "the tone dial rang for nobody");
        ServerPlayer visitor = spot.player(spot.at(3, 0, 0));
        try {
            assertTrue(Plot.heard(spot, () -> spot.tick(20)).contains(SoundEvents.f_11699_), "the tone dial did not ring for a player three blocks off");
        } finally {
            // The player is discarded in finally, so a failed check still leaves no player in the
            // shared level.
            visitor.m_146870_();
        }
    }

    @Test
    void aFlavorDialSetDownDrawsTheAnimals() {
        Spot spot = Spot.open(8);
        BlockPos dial = spot.pos(0, 0, 0);
        spot.put(dial, SkyDials.BLOCKS.get(SkyDialBlock.Kind.FLAVOR).get());
        Cow cow = spot.add(EntityType.f_20557_, spot.at(4, 0, 4));
        // The cow starts at offset (4, 0, 4) from the dial's bottom centre: the square root of 32,
        // about 5.66 blocks away.
        double from = cow.m_20182_().m_82554_(Vec3.m_82539_(dial));

        spot.tick(40);
        // After 40 ticks, the cow's path target must be the dial block itself.
        assertEquals(dial, cow.m_21573_().m_26567_(), "the cow was not sent to the dial");
        spot.tick(160);

        // After 160 more ticks the cow must be more than 2 blocks closer: with the start above,
        // under about 3.66 blocks from the dial.
        assertTrue(cow.m_20182_().m_82554_(Vec3.m_82539_(dial)) < from - 2.0,
                "the cow is " + cow.m_20182_().m_82554_(Vec3.m_82539_(dial)) + " from the dial, it was " + from);
        spot.close();
    }
}
