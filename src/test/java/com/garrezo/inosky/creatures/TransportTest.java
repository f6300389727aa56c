/*
 * Tests for moving through the sky. They cover a Balloon Octopus item used on a boat through the
 * Forge event bus, bodies and boats dropping below Skypiea's return height and reappearing in the
 * overworld, a hard landing for an unprepared boat, and the Express Shrimp's way search and boat
 * carrying. Four of the five tests open their Spot areas in try-with-resources, so the areas close
 * even when an assertion fails. They build boats and pigs through the two helpers, advance the
 * server with Spot.tickServer, then check heights, health and dropped items. The disabled gate
 * test works on the Skypiea level directly and removes its own player and boat in a finally block.
 */
package com.garrezo.inosky.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;
import com.garrezo.inosky.Spot;
import com.mojang.authlib.GameProfile;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.entities.BalloonOctopusEntity;
import com.garrezo.inosky.entities.ExpressShrimpEntity;
import com.garrezo.inosky.events.SkyFallHandler;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.AngelBeachLandmarks;
import com.garrezo.inosky.worldgen.IslandCells;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

/** Getting about the sky: the Express Shrimp, the Balloon Octopus, and the fall home. */
class TransportTest {

    /**
     * The boat is handed to the level through m_7967_ before pen.keep, and the helper returns what
     * keep gives back rather than the local.
     */
    private static Boat boat(Spot pen, Vec3 at) {
        Boat boat = new Boat(pen.level, at.f_82479_, at.f_82480_, at.f_82481_);
        pen.level.m_7967_(boat);
        return pen.keep(boat);
    }

    private static Pig pig(Spot pen, Vec3 at) {
        Pig pig = pen.add(EntityType.f_20510_, at);
        pig.m_21557_(true);
        return pig;
    }

    @Test
    void anOctopusPutOnABoatSlowsItsFallAndSparesItsRiders() {
        try (Spot pen = Spot.open(Spot.overworld(), 120, 4)) {
            Boat boat = boat(pen, pen.at(0, 17, 0));
            Pig rider = pig(pen, pen.at(0, 17, 0));
            // The pig is seated before the player appears, so the click lands on an occupied boat
            // and the rider's health can be compared after landing.
            rider.m_7998_(boat, true);
            ServerPlayer player = pen.player(pen.at(1, 17, 0));
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkyEntities.BALLOON_OCTOPUS_ITEM.get(), 2));

            // The click is posted straight on the Forge bus; the checks read its cancel flag, the
            // player's vehicle and the stack that began at two octopus items.
            PlayerInteractEvent.EntityInteract click = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, boat);
            MinecraftForge.EVENT_BUS.post(click);
            BalloonOctopusEntity octopus = BalloonOctopusEntity.of(pen.level, boat);
            assertNotNull(octopus, "the click put no octopus on the boat");
            assertTrue(click.isCanceled() && player.m_20202_() == null, "the click also seated the player");
            assertEquals(1, player.m_21205_().m_41613_(), "the octopus was not taken from the hand");
            // A second click on the same boat must leave the stack at one, so a boat takes no
            // second octopus.
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, boat));
            assertEquals(1, player.m_21205_().m_41613_(), "a second octopus was put on the boat");

            // fastest starts at 0 and only ever takes the smaller value, so it ends as the most
            // negative reading; the loop stops on landing or after 200 ticks, whichever is first.
            double fastest = 0;
            for (int i = 0; i < 200 && !boat.m_20096_(); i++) {
                Spot.tickServer(1);
                fastest = Math.min(fastest, boat.m_20184_().f_82480_);
            }
            assertTrue(boat.m_20096_(), "the boat under its octopus never landed");
            // Negated for the message, so a reading of -0.3 prints as 0.3 blocks a tick; anything
            // at -0.4 or below fails.
            assertTrue(fastest > -0.4, "the boat came down at " + -fastest + " blocks a tick");
            // One more tick after landing, so any damage dealt on the landing tick is in place
            // before health is compared.
            Spot.tickServer(1);
            assertEquals(rider.m_21233_(), rider.m_21223_(), "seventeen blocks under the octopus hurt the rider");
            assertTrue(octopus.m_213877_(), "landed, the octopus still holds the boat");
            // No item entity of any kind may lie within 8 blocks of the pen's middle.
            assertTrue(pen.level.m_6443_(ItemEntity.class, new AABB(pen.middle).m_82400_(8), item -> true).isEmpty(),
                    "the octopus that served gave itself back");
        }
    }

    @Test
    void aBodyOrBoatFallingOutOfSkypieaComesHomeToTheOverworld() {
        // The pen sits four blocks under SkyConfig.returnY() with no floor, so both entities start
        // below that height.
        try (Spot pen = Spot.open(Spot.skypiea(), SkyConfig.returnY() - 4, Spot.NO_FLOOR)) {
            ServerLevel overworld = Spot.overworld();
            Pig pig = pig(pen, pen.at(0, 0, 0));
            Boat boat = boat(pen, pen.at(6, 0, 0));
            // A single tick is all the test allows for both to leave Skypiea.
            Spot.tickServer(1);
            assertTrue(pig.m_213877_() && boat.m_213877_(), "the pig and the boat were left under Skypiea");

            // The search box has margins of 2, 1000 and 2 around the pen's middle, so the pig must
            // reappear within two blocks of the same x and z at whatever height.
            List<Pig> pigs = overworld.m_6443_(Pig.class, new AABB(pen.middle).m_82377_(2, 1000, 2), Entity::m_6084_);
            assertEquals(1, pigs.size(), "the pig did not come home to the overworld");
            Pig home = pen.keep(pigs.get(0));
            // The arrival height must be 250 within one block, so anything from 249 to 251 passes.
            assertEquals(250.0, home.m_20186_(), 1.0, "the pig came home at " + home.m_20182_());
            // The pig must arrive carrying the effect that the failure message names.
            assertTrue(home.m_21023_(MobEffects.f_19591_), "the pig comes home without slow falling");

            // The boat is looked for six blocks east, where it was spawned, with the same column
            // margins.
            List<Boat> boats = overworld.m_6443_(Boat.class, new AABB(pen.middle.m_7918_(6, 0, 0)).m_82377_(2, 1000, 2),
                    Entity::m_6084_);
            assertEquals(1, boats.size(), "the boat did not come home to the overworld");
            // The boat that came home must already be marked by SkyFallHandler.fallsUnprepared,
            // the state the next test turns into a hard landing.
            assertTrue(SkyFallHandler.fallsUnprepared(pen.keep(boats.get(0))), "the boat came home without a hard landing waiting");
        }
    }

    @Test
    void aBoatComingHomeWithoutAnOctopusLandsHard() {
        // One spot sits in Skypiea under the return height and one in the overworld at 238; both
        // are closed by the try.
        try (Spot pen = Spot.open(Spot.skypiea(), SkyConfig.returnY() - 4, Spot.NO_FLOOR);
                Spot ground = Spot.open(Spot.overworld(), 238, Spot.NO_FLOOR)) {
            // The overworld's ground under the boat, twelve blocks below its arrival.
            Vec3 over = ground.at(0, 0, 0);
            // The boat takes the ground spot's x and z but the Skypiea pen's y, so it falls out
            // straight above the pad laid below.
            Boat boat = boat(pen, new Vec3(over.f_82479_, pen.middle.m_123342_(), over.f_82481_));
            Pig rider = pig(pen, boat.m_20182_());
            rider.m_7998_(boat, true);
            // The pad is a 7 by 7 square, from -3 to 3 on x and z, one layer under the ground
            // spot's middle.
            ground.fill(-3, -1, -3, 3, -1, 3, Blocks.f_50069_.m_49966_());

            Spot.tickServer(1);
            // get(0) throws if no live boat came within 2 blocks sideways and 20 vertically of the
            // ground's middle; the rider is then read from that boat.
            Boat home = ground.keep(ground.level.m_6443_(Boat.class, new AABB(ground.middle).m_82377_(2, 20, 2), Entity::m_6084_).get(0));
            Pig pigHome = ground.keep(assertInstanceOf(Pig.class, home.m_146895_(), "the boat came home without its rider"));
            // This allows up to 100 ticks, stopping as soon as the boat is no longer alive.
            for (int i = 0; i < 100 && home.m_6084_(); i++) Spot.tickServer(1);
            assertFalse(home.m_6084_(), "the boat that fell twelve blocks unprepared did not break");
            // The rider must lose 6 health within 0.6, so a loss from 5.4 to 6.6 passes; the
            // message prints the loss actually taken.
            assertEquals(pigHome.m_21233_() - 6.0F, pigHome.m_21223_(), 0.6F, "twelve blocks cost the rider "
                    + (pigHome.m_21233_() - pigHome.m_21223_()));
            // Exactly one item entity holding the matching item may lie within 6 blocks of the
            // ground's middle.
            assertEquals(1, ground.level.m_6443_(ItemEntity.class, new AABB(ground.middle).m_82400_(6),
                    item -> item.m_32055_().m_150930_(Items.f_42453_)).size(), "the broken boat gave no boat back");
            // Every item entity in that box, matching or not, gets Entity::m_146870_ before the
            // spots close.
            ground.level.m_6443_(ItemEntity.class, new AABB(ground.middle).m_82400_(6), item -> true).forEach(Entity::m_146870_);
        }
    }

    /** The way search probes the sea beside the way; over open void it gives up rather than scanning down for ever. */
    @Test
    void noWayIsFoundOverOpenVoid() {
        // The pen is opened at height 150 with no floor, so the columns around the gate are empty.
        try (Spot pen = Spot.open(Spot.overworld(), 150, Spot.NO_FLOOR)) {
            BlockPos exit = pen.middle;
            // The gate's other points lie ten blocks west and thirty east of the pen's middle on
            // the same z, facing EAST, all over void.
            AngelBeachLandmarks.Gate gate = new AngelBeachLandmarks.Gate(exit.m_123341_(), exit.m_123343_(),
                    exit.m_123341_() - 10, exit.m_123343_(), Direction.EAST, exit.m_123341_() + 30, exit.m_123343_());

            // assertTimeoutPreemptively runs the search on another thread and fails it after 20
            // seconds, so a search that never ends fails the test instead of hanging it; the way
            // must then be null.
            List<Vec3> way = assertTimeoutPreemptively(Duration.ofSeconds(20),
                    () -> ExpressShrimpEntity.wayOf(pen.level, gate, pen.at(0, 0, 0)), "the way search over the void never ended");
            assertNull(way, "a way to calm sea was found over the void: " + way);
        }
    }

    @Test
    @Disabled("No Heaven Gate stands: its placement measures its template, built content the first commit lacks")
    void theShrimpCarriesABoatBeforeAHeavenGateToCalmSea() {
        ServerLevel sky = Spot.skypiea();
        long seed = sky.m_7328_();
        AngelBeachLandmarks.Gate gate = null;
        // The scan walks rings 0 to 8 outward as nearest does, but it stops at the first gate that
        // passes stands rather than at the first cell with any gate.
        for (int ring = 0; ring <= 8 && gate == null; ring++) {
            for (int cx = -ring; cx <= ring && gate == null; cx++) {
                for (int cz = -ring; cz <= ring && gate == null; cz++) {
                    // Only cells on the ring's edge are kept: for ring 2, 25 pairs are visited and
                    // the 16 with max(|cx|, |cz|) equal to 2 are checked.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) continue;
                    AkumaCells.Cell cell = IslandCells.grid().cell(seed, cx, cz);
                    AngelBeachLandmarks.Gate found = AngelBeachLandmarks.heavenGate(seed, cell);
                    if (found == null) continue;
                    // Shifting the exit's block coordinates right by four gives chunk coordinates
                    // (x 37 gives 2, x -1 gives -1), handed to the call piece uses on every chunk
                    // its piece reaches, before stands looks at the world.
                    sky.m_6325_(found.exitX() >> 4, found.exitZ() >> 4);
                    if (ExpressShrimpEntity.stands(sky, found)) gate = found;
                }
            }
        }
        assertNotNull(gate, "no Heaven Gate stands within eight rings of cells");
        // This covers every chunk between arrival and seafront with 16 blocks to spare on each
        // side; subtraction binds before the shift, so a min x of 100 and a max of 130 give chunks
        // 84 >> 4 = 5 through 146 >> 4 = 9.
        for (int cx = (Math.min(gate.arrivalX(), gate.seafrontX()) - 16 >> 4); cx <= (Math.max(gate.arrivalX(), gate.seafrontX()) + 16 >> 4); cx++) {
            for (int cz = (Math.min(gate.arrivalZ(), gate.seafrontZ()) - 16 >> 4); cz <= (Math.max(gate.arrivalZ(), gate.seafrontZ()) + 16 >> 4); cz++) {
                sky.m_6325_(cx, cz);
            }
        }
        // The boat starts at the centre of the arrival block, at the WORLD_SURFACE heightmap
        // height there.
        Vec3 arrival = new Vec3(gate.arrivalX() + 0.5, sky.m_6924_(Heightmap.Types.WORLD_SURFACE, gate.arrivalX(), gate.arrivalZ()),
                gate.arrivalZ() + 0.5);
        // The way is computed before the boat exists; its last point is where the boat must end
        // up.
        List<Vec3> way = ExpressShrimpEntity.wayOf(sky, gate, arrival);
        assertNotNull(way, "the Gate has no calm sea at its way's end");
        Vec3 end = way.get(way.size() - 1);

        Boat boat = new Boat(sky, arrival.f_82479_, arrival.f_82480_, arrival.f_82481_);
        sky.m_7967_(boat);
        // A fake player with a random UUID crews the boat, since the step below depends on player
        // ticks.
        ServerPlayer crew = FakePlayerFactory.get(sky, new GameProfile(UUID.randomUUID(), "shrimp-fare"));
        crew.m_7678_(arrival.f_82479_, arrival.f_82480_, arrival.f_82481_, 0.0F, 0.0F);
        sky.m_8834_(crew);
        try {
            crew.m_7998_(boat, true);
            // The player's ticks hand the boat to a shrimp.
            Spot.tickServer(20);
            // After 20 ticks, the boat's own vehicle must be an ExpressShrimpEntity.
            ExpressShrimpEntity shrimp = assertInstanceOf(ExpressShrimpEntity.class, boat.m_20202_(),
                    "the boat before the Gate was not taken");
            // This allows up to 3000 ticks for the shrimp to carry the boat and be removed.
            for (int i = 0; i < 3000 && !shrimp.m_213877_(); i++) Spot.tickServer(1);
            assertTrue(shrimp.m_213877_() && !boat.m_20159_(), "the shrimp never set the boat down");
            assertSame(boat, crew.m_20202_(), "the crew is no longer aboard");
            // Only horizontal distance counts: the boat must lie within 3 blocks of the way's last
            // point in x and z, whatever its height.
            assertTrue(Math.hypot(boat.m_20185_() - end.f_82479_, boat.m_20189_() - end.f_82481_) < 3.0,
                    "the boat was set down at " + boat.m_20182_() + ", not at its way's end " + end);
            // On the sea means the boat is in a fluid, or the fluid state 0.4 below its base is
            // not empty.
            assertTrue(boat.isInFluidType() || !sky.m_6425_(BlockPos.m_274561_(boat.m_20185_(),
                    boat.m_20186_() - 0.4, boat.m_20189_())).m_76178_(), "the boat was not set down on the sea");
        } finally {
            // This runs even after a failed assertion, so the fake player and the boat do not
            // remain in the level.
            crew.m_8127_();
            crew.m_146870_();
            boat.m_146870_();
        }
    }
}
