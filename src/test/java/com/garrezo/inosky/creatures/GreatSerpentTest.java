/*
 * Tests the Great Serpent in a Spot pen: that its body parts trail the head at a set spacing, that
 * it swallows, digests and spits out prey into open space, that it stays tied to the lair where it
 * spawned, and that prey is let go on logout, on travel, and after enough blows. Every serpent but
 * the lair one comes from the serpent helper, which zeroes f_20883_, so the swallow test can work
 * out where the mouth points. flat gives the horizontal distances that the body checks compare.
 */
package com.garrezo.inosky.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.entities.GreatSerpentEntity;
import com.garrezo.inosky.init.SkyEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** The Great Serpent: its body, its swallow, its lair, and what it keeps inside. */
class GreatSerpentTest {

    /**
     * Zeroes f_20883_ so the mouth's heading is known. With 0, the block ahead at the swallow test
     * is offset +2.5 along the third coordinate, and the players placed at offset (0, 0, 3) stand
     * in front.
     */
    private static GreatSerpentEntity serpent(Spot pen, Vec3 at) {
        GreatSerpentEntity serpent = pen.add(SkyEntities.GREAT_SERPENT.get(), at);
        serpent.f_20883_ = 0.0F;
        return serpent;
    }

    @Test
    void itsBodyFollowsItsHead() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 48)) {
            GreatSerpentEntity serpent = serpent(pen, pen.at(0, 0, 0));
            // Removes every goal so the serpent only moves where the test teleports it.
            serpent.f_21345_.m_262460_(goal -> true);
            // Two ticks let the parts take their places before the neck position is recorded.
            Spot.tickServer(2);
            PartEntity<?>[] parts = serpent.getParts();
            assertEquals(GreatSerpentEntity.LENGTHS, parts.length);
            Vec3 neckBefore = parts[0].m_20182_();

            // Moves the head 12 blocks along the first coordinate and leaves the other two as they
            // were.
            serpent.m_6021_(serpent.m_20185_() + 12.0, serpent.m_20186_(), serpent.m_20189_());
            Spot.tickServer(2);
            // After two ticks the neck must have moved more than 8 of those 12 blocks.
            assertTrue(parts[0].m_20182_().m_82554_(neckBefore) > 8.0, "the neck did not follow the head");
            assertTrue(flat(parts[0].m_20182_(), serpent.m_20182_()) < GreatSerpentEntity.NECK_BACK + GreatSerpentEntity.SPACING,
                    "the neck is " + flat(parts[0].m_20182_(), serpent.m_20182_()) + " blocks from the head");
            for (int n = 1; n < parts.length; n++) {
                double apart = flat(parts[n].m_20182_(), parts[n - 1].m_20182_());
                // Each pair of neighbouring lengths, measured on the flat, must be SPACING apart
                // within 0.5.
                assertEquals(GreatSerpentEntity.SPACING, apart, 0.5, "lengths " + (n - 1) + " and " + n + " are " + apart + " apart");
            }
        }
    }

    @Test
    void itSwallowsSmallPreyDigestsItAndSpitsItIntoAFreeSpot() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 16)) {
            GreatSerpentEntity serpent = serpent(pen, pen.at(0, 0, 0));
            ServerPlayer prey = pen.player(pen.at(0, 0, 3));
            for (int i = 0; i < 40 && !prey.m_20159_(); i++) Spot.tickServer(1);
            assertSame(serpent, prey.m_20202_(), "the serpent did not swallow the player before it");
            // The two values must be exactly equal, so the swallow itself deals no damage.
            assertEquals(prey.m_21233_(), prey.m_21223_(), "the swallow bit the player");

            // Stone fills the way straight out of its mouth.
            float yaw = serpent.f_20883_ * 0.017453292F;
            BlockPos ahead = BlockPos.m_274561_(serpent.m_20185_() - Math.sin(yaw) * 2.5, serpent.m_20186_(),
                    serpent.m_20189_() + Math.cos(yaw) * 2.5);
            // Fills the 3 by 3 by 3 cube (offsets -1..1, 0..2, -1..1) around the spot ahead, 27
            // stone blocks, so the way out straight ahead is blocked.
            for (BlockPos at : BlockPos.m_121940_(ahead.m_7918_(-1, 0, -1), ahead.m_7918_(1, 2, 1))) {
                pen.level.m_7731_(at, Blocks.f_50069_.m_49966_(), 2);
            }

            int held = 0;
            // held counts the ticks until the prey is out, capped at 200, and the release must
            // come after more than 140 of them.
            while (prey.m_20159_() && held < 200) {
                Spot.tickServer(1);
                held++;
            }
            assertNull(prey.m_20202_(), "the serpent never let its prey out");
            assertTrue(held > 140, "the prey was let out after " + held + " ticks, before it was digested");
            // Digestion must take more than 10 health yet leave the prey alive.
            assertTrue(prey.m_21223_() < prey.m_21233_() - 10.0F && prey.m_6084_(), "digestion left " + prey.m_21223_());
            // m_45756_ is checked on the prey's box where it landed. The check after it requires
            // that box not to overlap the head's.
            assertTrue(pen.level.m_45756_(prey, prey.m_20191_()), "the prey was spat into a wall at " + prey.m_20182_());
            assertFalse(prey.m_20191_().m_82381_(serpent.m_20191_()), "the prey was spat inside the head");
        }
    }

    @Test
    void itKeepsToItsLair() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 4)) {
            // Spawned with MobSpawnType.STRUCTURE through m_262496_, the path that must set the
            // lair to the spawn position.
            GreatSerpentEntity serpent = pen.keep(SkyEntities.GREAT_SERPENT.get().m_262496_(pen.level, pen.middle,
                    MobSpawnType.STRUCTURE));
            assertEquals(pen.middle, serpent.m_21534_(), "its lair is not where it appeared");
            assertEquals(GreatSerpentEntity.LEASH, serpent.m_21535_());
            // m_6785_ must answer false even for a distance of 10_000.0.
            assertTrue(serpent.m_21532_() && !serpent.m_6785_(10_000.0), "the boss may despawn");

            // Moved 40 blocks out. Two ticks later the navigation target from m_21573_ must be the
            // lair.
            serpent.m_6021_(serpent.m_20185_() + 40.0, serpent.m_20186_(), serpent.m_20189_());
            Spot.tickServer(2);
            assertEquals(pen.middle, serpent.m_21573_().m_26567_(), "out of its lair it does not head back to it");

            // A fresh serpent loads the first one's saved tag, so the lair has to survive a save
            // and load.
            GreatSerpentEntity loaded = pen.keep(SkyEntities.GREAT_SERPENT.get().m_20615_(pen.level));
            loaded.m_20258_(serpent.m_20240_(new CompoundTag()));
            assertEquals(pen.middle, loaded.m_21534_(), "a saved serpent forgets its lair");
        }
    }

    @Test
    void theSwallowedStayInUntilTheyLogOutOrTravel() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 16)) {
            GreatSerpentEntity first = serpent(pen, pen.at(-6, 0, 0));
            GreatSerpentEntity second = serpent(pen, pen.at(6, 0, 0));
            ServerPlayer leaving = pen.player(pen.at(-6, 0, 2));
            ServerPlayer travelling = pen.player(pen.at(6, 0, 2));
            // Each serpent swallows the player 2 blocks in front of it through a direct m_7327_
            // call, without waiting for its goals.
            assertTrue(first.m_7327_(leaving) && second.m_7327_(travelling), "the serpents did not swallow");

            leaving.m_20260_(true);
            Spot.tickServer(1);
            // Sneaking and then m_8127_ must both fail to get the player out.
            leaving.m_8127_();
            assertSame(first, leaving.m_20202_(), "the swallowed got out on its own");

            // No tick follows either post, so each release must happen inside the handlers while
            // the event is posted.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
            assertNull(leaving.m_20202_(), "a player logging out was kept in the serpent");
            MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(travelling, Level.f_46430_));
            assertNull(travelling.m_20202_(), "a player leaving the level was kept in the serpent");
        }
    }

    @Test
    void enoughBlowsMakeItSpitEarlyAndWidePreyIsBittenNotSwallowed() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 16)) {
            GreatSerpentEntity serpent = serpent(pen, pen.at(0, 0, 0));
            // Both goal selectors are emptied, so the serpent neither moves nor picks targets by
            // itself.
            serpent.f_21345_.m_262460_(goal -> true);
            serpent.f_21346_.m_262460_(goal -> true);
            ServerPlayer prey = pen.player(pen.at(0, 0, 3));
            assertTrue(serpent.m_7327_(prey) && prey.m_20202_() == serpent, "the serpent did not swallow");
            ServerPlayer hunter = pen.player(pen.at(3, 0, 0));
            // Four hits of 12.0F from the hunter, 48 in all, with eleven ticks after each.
            for (int blow = 0; blow < 4; blow++) {
                serpent.m_6469_(pen.level.m_269111_().m_269075_(hunter), 12.0F);
                Spot.tickServer(11);
            }
            assertNull(prey.m_20202_(), "blows past " + GreatSerpentEntity.SPIT_AT + " did not make it spit");

            // The other serpent is at (8, 0, 8), with the cow 2 blocks in front at (8, 0, 10) and
            // the dog off to the side at (10, 0, 10).
            GreatSerpentEntity other = serpent(pen, pen.at(8, 0, 8));
            var cow = pen.add(EntityType.f_20557_, pen.at(8, 0, 10));
            var wide = pen.add(SkyEntities.GIANT_DOG.get(), pen.at(10, 0, 10));
            // Guards the premise: the dog's width from m_20205_ must be over 1.5F, or the check
            // after it proves nothing.
            assertFalse(wide.m_20205_() <= 1.5F, "the giant dog is not wide");
            // The result is ignored here; the checks after it look at what happened to the dog
            // instead.
            other.m_7327_(wide);
            assertFalse(wide.m_20159_(), "a prey wider than its gullet was swallowed");
            assertTrue(wide.m_21223_() < wide.m_21233_(), "the wide prey was not bitten instead");
            assertTrue(other.m_7327_(cow) && cow.m_20202_() == other, "a cow was not swallowed");
        }
    }

    /**
     * Distance over the first and third coordinates only, ignoring height; a gap of 3 and 4 gives
     * 5.
     */
    private static double flat(Vec3 a, Vec3 b) {
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }
}
