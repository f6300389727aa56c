/*
 * Tests the tameable and rideable companions in a Spot pen with live players. The fox test feeds
 * 300 fresh foxes one fish each and counts how many are tamed, to check the chance. The wolf and
 * giant dog tests tame directly through m_21828_, then check that only the owner's interactions
 * make the wolf sit, put on the saddle and mount the rider, and that the dog leaps when its rider
 * jumps.
 */
package com.garrezo.inosky.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.CloudFoxEntity;
import com.garrezo.inosky.entities.GiantDogEntity;
import com.garrezo.inosky.init.SkyEntities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The companions: tamed with their own food, sitting at their owner's word, the giant dog ridden. */
class CompanionTest {

    @Test
    void aFoxIsTamedWithFishAtOneFeedInThree() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 4)) {
            ServerPlayer feeder = pen.player(pen.at(0, 0, -2));
            int tamed = 0;
            // Each pass spawns a new fox and removes it at the end, so every fox gets exactly one
            // fish and the next pass starts with a single fox.
            for (int i = 0; i < 300; i++) {
                CloudFoxEntity fox = pen.add(SkyEntities.CLOUD_FOX.get(), pen.at(0, 0, 0));
                // Its own food is fish; raw beef is somebody else's and never tames it.
                feeder.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42579_, 8));
                fox.m_6096_(feeder, InteractionHand.MAIN_HAND);
                assertFalse(fox.m_21824_(), "a fox was tamed with beef");
                feeder.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42526_, 8));
                fox.m_6096_(feeder, InteractionHand.MAIN_HAND);
                // The stack of 8 must drop to 7 whether or not this fox was tamed, so every feed
                // uses up exactly one fish.
                assertEquals(7, feeder.m_21205_().m_41613_(), "the fish was not eaten");
                if (fox.m_21824_()) {
                    tamed++;
                    assertTrue(fox.ownedBy(feeder) && fox.m_21827_(), "a tamed fox is not its feeder's, sitting");
                }
                fox.m_146870_();
            }
            // One in three of 300 single feeds: 100, and 70 to 130 leaves room for chance.
            assertTrue(tamed > 70 && tamed < 130, tamed + " of 300 foxes were tamed by one fish");
        }
    }

    @Test
    void aTamedWolfSitsAndStandsAtItsOwnersClickOnly() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 6)) {
            ServerPlayer owner = pen.player(pen.at(0, 0, -3));
            ServerPlayer stranger = pen.player(pen.at(2, 0, -3));
            var wolf = pen.add(SkyEntities.CLOUD_WOLF.get(), pen.at(0, 0, 0));
            // Tamed directly through m_21828_ without food. The five ticks after it show the wolf
            // does not sit by itself.
            wolf.m_21828_(owner);
            Spot.tickServer(5);
            assertFalse(wolf.m_21825_(), "a tamed wolf sits before it is told to");

            // The owner's click must return CONSUME, and the stranger's below must return PASS,
            // leaving the wolf as it was.
            assertEquals(InteractionResult.CONSUME, wolf.m_6096_(owner, InteractionHand.MAIN_HAND));
            Spot.tickServer(3);
            assertTrue(wolf.m_21827_() && wolf.m_21825_(), "the wolf did not sit at its owner's click");

            assertEquals(InteractionResult.PASS, wolf.m_6096_(stranger, InteractionHand.MAIN_HAND));
            Spot.tickServer(3);
            assertTrue(wolf.m_21825_(), "a stranger's click made the wolf stand");

            // A second click from the owner reverses the first, and the wolf stands.
            wolf.m_6096_(owner, InteractionHand.MAIN_HAND);
            Spot.tickServer(3);
            assertFalse(wolf.m_21825_(), "the wolf did not stand at its owner's second click");
        }
    }

    @Test
    void theGiantDogIsSaddledAndRiddenByItsOwnerAndLeaps() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 6)) {
            ServerPlayer owner = pen.player(pen.at(0, 0, -3));
            ServerPlayer stranger = pen.player(pen.at(2, 0, -3));
            GiantDogEntity dog = pen.add(SkyEntities.GIANT_DOG.get(), pen.at(0, 0, 0));
            // The always-true predicate selects every goal in f_21345_, so the dog's own goals do
            // not move it during the test.
            dog.f_21345_.m_262460_(goal -> true);
            dog.m_21828_(owner);

            // A stack of one; the hand being empty afterwards shows the item was used up on the
            // dog.
            owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42450_));
            dog.m_6096_(owner, InteractionHand.MAIN_HAND);
            assertTrue(dog.m_6254_() && owner.m_21205_().m_41619_(), "the owner's saddle did not go on");

            assertEquals(InteractionResult.PASS, dog.m_6096_(stranger, InteractionHand.MAIN_HAND));
            assertNull(stranger.m_20202_(), "a stranger got on the dog");

            // The same call as the saddle's, now with the saddle on, mounts the owner.
            dog.m_6096_(owner, InteractionHand.MAIN_HAND);
            assertSame(dog, owner.m_20202_(), "the owner did not get on the saddled dog");
            assertSame(owner, dog.m_6688_(), "the owner on its back does not steer it");

            Spot.tickServer(10);
            assertTrue(dog.m_20096_(), "the dog is not standing on the floor");
            // The height is taken after ten ticks of settling, once m_20096_ holds, so the rise
            // below is measured from the floor.
            double floor = dog.m_20186_();
            owner.m_6862_(true);
            Spot.tickServer(3);
            // Three ticks after the jump flag the dog must be more than 1.0 above that height.
            assertTrue(dog.m_20186_() > floor + 1.0, "the dog did not leap at its rider's jump: " + (dog.m_20186_() - floor));
            // The flag is cleared so the owner is not left jumping while the pen closes.
            owner.m_6862_(false);
        }
    }
}
