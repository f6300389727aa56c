/*
 * Tests sea cloud and what rides it: a fall into a pool that hurts nothing, a boat lifted to float
 * at the surface, scooping and pouring by bucket by hand and by dispenser, and the waver item and
 * entity. pool fills a square of SEA_CLOUD from the spot's floor and returns the surface y the
 * float checks use. Players come from Plot.unjoinedPlayer, so items are used by calling the held
 * stack directly.
 */
package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.WaverEntity;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSourceImpl;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The cloud sea: falls, boats, buckets, the dispenser, and the waver that rides it. */
class SeaCloudTest {

    /** A pool of sea cloud of the given reach and depth, on the spot's floor; returns its top y. */
    private static int pool(Spot spot, int reach, int depth) {
        // Fills reach to reach in x and z and 0 to depth - 1 in y; reach 2 and depth 6 give 5 × 5
        // × 6 = 150 blocks.
        for (BlockPos at : BlockPos.m_121940_(spot.pos(-reach, 0, -reach), spot.pos(reach, depth - 1, reach))) {
            spot.put(at, SkyBlocks.SEA_CLOUD.get());
        }
        // The y just above the top layer; a floor at 64 with depth 4 gives 68.
        return spot.middle.m_123342_() + depth;
    }

    @Test
    void aFallIntoTheCloudSeaHurtsNobody() {
        Spot spot = Spot.open(3);
        pool(spot, 2, 6);
        // Thirty blocks above the floor, so the pig falls through the whole pool.
        Pig pig = spot.add(EntityType.f_20510_, spot.at(0, 30, 0));

        spot.tick(80);

        // The pig must end on the floor, under all six layers of cloud.
        assertEquals(spot.middle.m_123342_(), pig.m_20186_(), 1.0E-6, "the pig did not come down to the floor");
        assertEquals(pig.m_21233_(), pig.m_21223_(), "a fall of thirty blocks into the cloud sea hurt the pig");
        spot.close();
    }

    @Test
    void aBoatInTheCloudIsLiftedAndKeptAfloat() {
        Spot spot = Spot.open(3);
        int surface = pool(spot, 2, 4);
        // Set down two blocks under the surface, drifting slowly.
        Boat boat = spot.add(new Boat(EntityType.f_20552_, spot.level), spot.at(0, 1, 0));
        boat.m_20256_(new Vec3(0.05, 0, 0));

        spot.tick(60);
        // The y after 60 ticks, compared with the y after 60 more to show it does not sink back.
        double risen = boat.m_20186_();
        spot.tick(60);

        // The boat's box must reach the surface while its own y stays below it, so it straddles
        // the top.
        assertTrue(boat.m_20191_().f_82292_ >= surface && boat.m_20186_() < surface,
                "the boat is at y " + boat.m_20186_() + ", not riding the surface at " + surface);
        assertTrue(boat.m_20186_() > risen - 0.2, "the boat sinks again: " + risen + " then " + boat.m_20186_());
        // At 0.05 a tick with nothing slowing it, the boat would cover 6 blocks in 120 ticks; the
        // bound is 2.
        assertTrue(Math.abs(boat.m_20185_() - spot.at(0, 1, 0).f_82479_) < 2.0,
                "the drifting boat was driven " + (boat.m_20185_() - spot.at(0, 1, 0).f_82479_) + " blocks while it rose");
        spot.close();
    }

    @Test
    void aBucketScoopsTheCloudAndPoursItBack() {
        Spot spot = Spot.open(2);
        BlockPos cloud = spot.pos(0, 0, 0);
        spot.put(cloud, SkyBlocks.SEA_CLOUD.get());
        // Standing on the cloud, looking straight down at it.
        ServerPlayer player = Plot.unjoinedPlayer(spot, spot.at(0, 1, 0));
        // A pitch of 90 looks straight down at the cloud under the player.
        player.m_146926_(90.0F);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42446_));

        // The used stack is read from the result, as using the bucket does not put it in the hand
        // here.
        ItemStack scooped = player.m_21120_(InteractionHand.MAIN_HAND)
                .m_41682_(spot.level, player, InteractionHand.MAIN_HAND).m_19095_();

        assertTrue(scooped.m_150930_(SkyBlocks.SEA_CLOUD_BUCKET.get()), "the bucket came back as " + scooped);
        assertTrue(spot.get(cloud).m_60795_(), "the cloud is still there: " + spot.get(cloud));

        // The filled bucket is put in the hand before pouring, so the hand can be checked
        // afterwards.
        player.m_21008_(InteractionHand.MAIN_HAND, scooped);
        BlockPos ground = cloud.m_7495_();
        // Clicks the top face of the block under the scooped one, at that face's centre.
        InteractionResult poured = scooped.m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ground).m_82520_(0, 0.5, 0), Direction.UP, ground, false)));

        assertTrue(poured.m_19077_(), "pouring did nothing: " + poured);
        // The cloud must be back in the block it was scooped from.
        assertTrue(spot.get(cloud).m_60713_(SkyBlocks.SEA_CLOUD.get()), "no cloud where it was poured: " + spot.get(cloud));
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42446_),
                "the hand holds " + player.m_21120_(InteractionHand.MAIN_HAND) + " after pouring");
    }

    @Test
    void theDispenserPoursTheCloudBucket() {
        Spot spot = Spot.open(2);
        BlockPos dispenser = spot.pos(0, 0, 0);
        spot.put(dispenser, Blocks.f_50061_.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.UP));
        // The behaviour the dispenser finds for the bucket, as common setup left it.
        DispenseItemBehavior behaviour = DispenserBlock.f_52661_.get(SkyBlocks.SEA_CLOUD_BUCKET.get());

        // Dispenses a fresh stack; the stack returned is what stays in the dispenser.
        ItemStack left = behaviour.m_6115_(new BlockSourceImpl(spot.level, dispenser), new ItemStack(SkyBlocks.SEA_CLOUD_BUCKET.get()));

        assertTrue(spot.get(dispenser.m_7494_()).m_60713_(SkyBlocks.SEA_CLOUD.get()), "the dispenser poured " + spot.get(dispenser.m_7494_()));
        assertTrue(left.m_150930_(Items.f_42446_), "the dispenser kept " + left + ", not an empty bucket");
    }

    /** With its way blocked, the dispenser throws the full bucket out rather than losing it. */
    @Test
    void aBlockedDispenserThrowsTheBucketOut() {
        Spot spot = Spot.open(2);
        BlockPos dispenser = spot.pos(0, 0, 0);
        spot.put(dispenser, Blocks.f_50061_.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.UP));
        // Stone above blocks the way the dispenser faces.
        spot.put(dispenser.m_7494_(), Blocks.f_50069_);

        DispenserBlock.f_52661_.get(SkyBlocks.SEA_CLOUD_BUCKET.get())
                .m_6115_(new BlockSourceImpl(spot.level, dispenser), new ItemStack(SkyBlocks.SEA_CLOUD_BUCKET.get()));

        // Looks for items within two blocks of the dispenser.
        List<ItemEntity> thrown = spot.level.m_45976_(ItemEntity.class, new AABB(dispenser).m_82400_(2));
        assertTrue(spot.get(dispenser.m_7494_()).m_60713_(Blocks.f_50069_), "the stone in the way was replaced");
        assertEquals(1, thrown.size(), "thrown out: " + thrown);
        assertTrue(thrown.get(0).m_32055_().m_150930_(SkyBlocks.SEA_CLOUD_BUCKET.get()), "thrown out: " + thrown.get(0).m_32055_());
        spot.close();
    }

    @Test
    void theWaverItemSetsAWaverFacingThePlayer() {
        Spot spot = Spot.open(3);
        ServerPlayer player = Plot.unjoinedPlayer(spot, spot.at(0, 0, 0));
        // Yaw 37 and pitch 60, so the player looks down at the floor in front of it.
        player.m_146922_(37.0F);
        player.m_146926_(60.0F);
        // A stack of two, so one is left after a single use.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyEntities.WAVER_ITEM.get(), 2));

        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(spot.level, player, InteractionHand.MAIN_HAND);

        List<WaverEntity> wavers = spot.level.m_45976_(WaverEntity.class, new AABB(spot.middle).m_82400_(6));
        assertEquals(1, wavers.size(), "wavers set down: " + wavers);
        // The waver takes the player's yaw, 37.
        assertEquals(37.0F, wavers.get(0).m_146908_(), "the waver faces " + wavers.get(0).m_146908_());
        assertEquals(spot.middle.m_123342_(), wavers.get(0).m_20186_(), 1.0E-6, "the waver is not on the floor");
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the stack was not spent by one");

        // A second waver set into the first one's box is refused.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(spot.level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, spot.level.m_45976_(WaverEntity.class, new AABB(spot.middle).m_82400_(6)).size(), "a second waver went into the first");
        spot.close();
    }

    @Test
    void aWaverFloatsOnTheCloudSea() {
        Spot spot = Spot.open(4);
        int surface = pool(spot, 3, 5);
        // Six above the floor, one above the surface of a five-deep pool.
        WaverEntity waver = spot.add(new WaverEntity(spot.level, 0, 0, 0), spot.at(0, 6, 0));

        spot.tick(60);
        // The y after 60 ticks, compared with the y after 40 more to show it has stopped sinking.
        double midway = waver.m_20186_();
        spot.tick(40);

        // Within 2 below to 4 above the surface.
        assertTrue(waver.m_20186_() > surface - 2.0 && waver.m_20186_() < surface + 4.0,
                "a waver put on the cloud sea at y " + (surface + 1) + " is at y " + waver.m_20186_());
        assertTrue(waver.m_20186_() > midway - 1.0, "the waver is still going down: " + midway + " then " + waver.m_20186_());
        // The waver must still be in the level.
        assertFalse(waver.m_213877_(), "the waver broke");
        spot.close();
    }
}
