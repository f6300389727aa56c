/*
 * Tests the mount birds in a Spot pen: taming with seeds, saddling, riding and steering by the
 * owner alone, keeping the rider on in mid-air, the descend key on a client joined through
 * StandInClient, and the South Bird turning its beak south. Each bird whose own movement would get
 * in the way has every goal removed first. Riders are set on directly with m_7998_, and movement
 * is driven by setting the rider's input fields and ticking.
 */
package com.garrezo.inosky.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.client.SkyClient;
import com.garrezo.inosky.entities.SkyDotBirdEntity;
import com.garrezo.inosky.entities.SouthBirdEntity;
import com.garrezo.inosky.entities.ThreeJoBirdEntity;
import com.garrezo.inosky.init.SkyEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.StandInClient;

import org.junit.jupiter.api.Test;

/** The mount birds: tamed, saddled and flown by their owner, and the South Bird's compass. */
class MountBirdTest {

    @Test
    void aBirdIsTamedSaddledRiddenAndSteeredByItsOwner() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 8)) {
            ServerPlayer owner = pen.player(pen.at(0, 0, -3));
            ServerPlayer stranger = pen.player(pen.at(2, 0, -3));
            SkyDotBirdEntity bird = pen.add(SkyEntities.SKY_DOT_BIRD.get(), pen.at(0, 0, 0));
            bird.f_21345_.m_262460_(goal -> true);

            owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42404_, 64));
            // At most 64 interactions, one seed each, stopping as soon as the bird is tamed.
            for (int i = 0; i < 64 && !bird.m_21824_(); i++) bird.m_6096_(owner, InteractionHand.MAIN_HAND);
            assertTrue(bird.ownedBy(owner), "sixty-four seeds did not tame the bird to its feeder");

            owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42450_));
            bird.m_6096_(owner, InteractionHand.MAIN_HAND);
            assertTrue(bird.m_6254_(), "the owner's saddle did not go on");
            // The stranger's interaction must return PASS and leave it off the bird, while the
            // owner's next one mounts.
            assertEquals(InteractionResult.PASS, bird.m_6096_(stranger, InteractionHand.MAIN_HAND));
            assertNull(stranger.m_20202_(), "a stranger got on the bird");

            bird.m_6096_(owner, InteractionHand.MAIN_HAND);
            assertSame(bird, owner.m_20202_(), "the owner did not get on the saddled bird");

            // Facing west (yaw 90), forward and jump held: it climbs and flies west.
            Spot.tickServer(5);
            double x = bird.m_20185_();
            double y = bird.m_20186_();
            owner.m_146922_(90.0F);
            // f_20902_ = 1.0F gives the forward input the comment above calls held.
            owner.f_20902_ = 1.0F;
            owner.m_6862_(true);
            Spot.tickServer(10);
            assertTrue(bird.m_20186_() > y + 2.0, "the bird did not climb at its rider's jump: " + (bird.m_20186_() - y));
            // With yaw 90 the bird's x must drop by more than 1 in ten ticks.
            assertTrue(bird.m_20185_() < x - 1.0, "the bird did not fly west as its rider faces: " + (bird.m_20185_() - x));
            // The bird's yaw must match the rider's 90 within 0.01.
            assertEquals(90.0F, bird.m_146908_(), 0.01F, "the bird does not face where its rider looks");
            owner.m_6862_(false);

            // Set on its back by force, a stranger is carried but does not steer it.
            owner.m_20260_(false);
            owner.m_8127_();
            // m_7998_ with true puts the stranger on by force, past the interaction check that
            // refused it before.
            stranger.m_7998_(bird, true);
            assertNull(bird.m_6688_(), "a stranger on its back steers the bird");
            stranger.m_8127_();
        }
    }

    @Test
    void aRiderIsHeldInTheSaddleInMidAirAndLetOffOnTheGround() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 4)) {
            ServerPlayer owner = pen.player(pen.at(0, 0, -3));
            ThreeJoBirdEntity bird = pen.add(SkyEntities.THREE_JO_BIRD.get(), pen.at(0, 12, 0));
            bird.f_21345_.m_262460_(goal -> true);
            bird.m_21828_(owner);
            // With the owner set and m_5853_ called with null, the bird is ready to carry the
            // owner put on by force below.
            bird.m_5853_(null);
            owner.m_7998_(bird, true);

            // Sneaking twelve blocks over the floor: the rider stays on.
            owner.m_20260_(true);
            // A single tick with sneak set, at twelve blocks up, must leave the owner riding.
            Spot.tickServer(1);
            assertSame(bird, owner.m_20202_(), "sneaking in mid-air dropped the rider");

            // Held down, the sneak brings the bird down, and lets the rider off once it stands.
            for (int i = 0; i < 80 && owner.m_20159_(); i++) {
                // Sneak is set again on every tick, up to 80, until the owner is off.
                owner.m_20260_(true);
                Spot.tickServer(1);
            }
            assertNull(owner.m_20202_(), "sneaking on the ground did not let the rider off");
            // The bird's height must equal the pen's middle within 0.01, so the rider was let off
            // only once the bird was down.
            assertEquals(pen.middle.m_123342_(), bird.m_20186_(), 0.01, "the rider was let off in the air");
        }
    }

    /** On its owner's client, the bird in mid-air sinks while the descend key is held. */
    @Test
    void theDescendKeyBringsTheRiddenBirdDown() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 4)) {
            ServerPlayer owner = pen.player(pen.at(0, 0, -3));
            ThreeJoBirdEntity bird = pen.add(SkyEntities.THREE_JO_BIRD.get(), pen.at(0, 12, 0));
            bird.m_21828_(owner);
            bird.m_5853_(null);
            // The client joins as the owner, and the bird is seen through StandInClient.seen, the
            // client's copy of it.
            Minecraft client = StandInClient.join(owner);
            try {
                ThreeJoBirdEntity seen = StandInClient.seen(bird);
                client.f_91074_.m_7998_(seen, true);
                double y = seen.m_20186_();
                SkyClient.DESCEND.m_7249_(true);
                // Ten client ticks with DESCEND held must lower the client's copy of the bird by
                // more than 1 block.
                for (int tick = 0; tick < 10; tick++) client.m_91398_();
                assertTrue(seen.m_20186_() < y - 1.0, "the bird did not sink under the descend key: " + (seen.m_20186_() - y));
            } finally {
                // Releasing the key and leaving run in finally, so a failed assertion does not
                // leave the key held or the client joined.
                SkyClient.DESCEND.m_7249_(false);
                StandInClient.leave();
            }
        }
    }

    @Test
    void aSouthBirdLeftAloneTurnsItsBeakSouth() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 4)) {
            SouthBirdEntity bird = pen.add(SkyEntities.SOUTH_BIRD.get(), pen.at(0, 2, 0));
            bird.f_21345_.m_262460_(goal -> true);
            // Starts at yaw 137, so the turn south is really tested.
            bird.m_146922_(137.0F);
            Spot.tickServer(60);
            assertTrue(bird.m_20096_(), "the South Bird did not come down to the floor");
            // Both the body yaw and f_20885_ must be 0 within 0.5 after Mth.m_14177_.
            assertEquals(0.0F, Mth.m_14177_(bird.m_146908_()), 0.5F, "the South Bird faces " + bird.m_146908_());
            assertEquals(0.0F, Mth.m_14177_(bird.f_20885_), 0.5F, "its head faces " + bird.f_20885_);
        }
    }
}
