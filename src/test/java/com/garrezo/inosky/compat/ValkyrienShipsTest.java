/*
 * Tests the Valkyrien Skies integration on the shared server from ShipYard. Each test turns
 * Valkyrien Skies on, builds plank hulls at a spot of its own, adds geysers and players through
 * helpers that record them, then ticks the server and reads each ship's dimension, bounds,
 * velocity and attachments. After every test, sinkTheShips calls m_146870_ on any octopus holding
 * a built ship in any level, deletes the ships, calls m_146870_ on the recorded entities and
 * uninstalls Valkyrien Skies. The ships field is set only by withValkyrienSkies, so a test must
 * call it before hull.
 */
package com.garrezo.inosky.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.compat.valkyrien.GeyserLift;
import com.garrezo.inosky.compat.valkyrien.OctopusHold;
import com.garrezo.inosky.entities.BalloonOctopusEntity;
import com.garrezo.inosky.entities.KnockUpStreamEntity;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyDimensions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.joml.primitives.AABBdc;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.mod.common.StandInShip;
import org.valkyrienskies.mod.common.StandInShipWorld;
import org.valkyrienskies.mod.common.StandInValkyrienSkies;

/** Valkyrien Skies ships in the sky: lifted by geysers, sent to Skypiea and back, held by octopuses. */
class ValkyrienShipsTest {
    /**
     * The booted server is shared; each test instance reads it again through ShipYard.
     */
    private final MinecraftServer server = ShipYard.server();
    private final ServerLevel overworld = server.m_129783_();
    /**
     * Null until the test calls ShipYard.withValkyrienSkies.
     */
    private StandInShipWorld ships;
    private final List<StandInShip> built = new ArrayList<>();
    private final List<Entity> bodies = new ArrayList<>();

    @AfterEach
    void sinkTheShips() {
        for (StandInShip ship : built) {
            for (ServerLevel level : server.m_129785_()) {
                // Every level is searched by ship id, since a ship can end the test in the
                // overworld or in Skypiea with its octopus.
                BalloonOctopusEntity holder = BalloonOctopusEntity.ofShip(level, ship.getId());
                if (holder != null) holder.m_146870_();
            }
            // Uses the ship world of the test that built the ship.
            ships.deleteShip(ship);
        }
        bodies.forEach(Entity::m_146870_);
        // Valkyrien Skies is uninstalled after each test, so a test that never turns it on sees a
        // game without it.
        ShipYard.withoutValkyrienSkies();
    }

    /**
     * Records an entity for cleanup and returns it, so a test can wrap creation inline.
     */
    private <T extends Entity> T body(T entity) {
        bodies.add(entity);
        return entity;
    }

    private StandInShip hull(ServerLevel level, BlockPos corner, int beam, int length) {
        StandInShip ship = ShipYard.hull(ships, level, corner, beam, length);
        built.add(ship);
        return ship;
    }

    private KnockUpStreamEntity geyser(double x, double y, double z) {
        // The stream is made in the overworld and recorded through body for cleanup.
        KnockUpStreamEntity stream = new KnockUpStreamEntity(overworld, new Vec3(x, y, z), 400);
        overworld.m_7967_(stream);
        return body(stream);
    }

    @Test
    void aGeyserLiftsAShipInItsColumn() {
        ships = ShipYard.withValkyrienSkies();
        BlockPos at = ShipYard.spot(64);
        StandInShip ship = hull(overworld, at, 5, 9);
        // The geyser stands under the hull's centre: beam 5 gives +2.5 on x and length 9 gives
        // +4.5 on z, at y 60, four below the keel at 64.
        geyser(at.m_123341_() + 2.5, 60, at.m_123343_() + 4.5);

        ShipYard.tick(server, 40);

        assertNotNull(ship.getAttachment(GeyserLift.class), "the geyser let the ship go");
        // After 40 ticks, the keel must have risen more than 10 above 64, and the ship must still
        // be climbing faster than 5.
        assertTrue(ship.getWorldAABB().minY() > 74, "keel at " + ship.getWorldAABB().minY());
        assertTrue(ship.getVelocity().y() > 5, "rising at " + ship.getVelocity().y());
    }

    @Test
    void aShipRisingPastTheHeightSailsIntoSkypieaWithItsCrew() {
        ships = ShipYard.withValkyrienSkies();
        ServerLevel sky = server.m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        BlockPos at = ShipYard.spot(245);
        StandInShip ship = hull(overworld, at, 5, 9);
        // The sailor stands one above the hull at 245, centred on it, so he is aboard when the
        // ship changes dimension.
        ServerPlayer sailor = body(ShipYard.player(overworld, at.m_123341_() + 2.5, 246, at.m_123343_() + 4.5));
        geyser(at.m_123341_() + 2.5, 64, at.m_123343_() + 4.5);

        // Up to 200 ticks for the ship's claim dimension to leave the overworld.
        for (int tick = 0; tick < 200 && ship.getChunkClaimDimension().equals(dimension(overworld)); tick++) {
            ShipYard.tick(server, 1);
        }
        assertEquals(dimension(sky), ship.getChunkClaimDimension(), "the ship stayed in the overworld");
        // The crew is put back on deck once the ship's blocks have been there a while.
        ShipYard.tick(server, 15);
        // The sailor's level must be Skypiea.
        assertSame(sky, sailor.m_9236_(), "the crew stayed behind");
        AABBdc hull = ship.getWorldAABB();
        // The deck box spans the hull in x and z and reaches half a block either side of its top,
        // and the sailor's position must lie inside it.
        assertTrue(new AABB(hull.minX(), hull.maxY() - 0.5, hull.minZ(), hull.maxX(), hull.maxY() + 0.5, hull.maxZ())
                .m_82390_(sailor.m_20182_()), "the sailor at " + sailor.m_20182_() + " is not on the deck of " + hull);
    }

    @Test
    void aShipFallingOutOfSkypieaComesBackOverTheOverworld() {
        ships = ShipYard.withValkyrienSkies();
        ServerLevel sky = server.m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        BlockPos at = ShipYard.spot(-28);
        // The hull starts at -28 in Skypiea, with nothing under it, and is left to fall.
        StandInShip ship = hull(sky, at, 5, 9);
        double x = at.m_123341_() + 2.5;
        double z = at.m_123343_() + 4.5;

        // Up to 100 ticks for the ship to leave Skypiea.
        for (int tick = 0; tick < 100 && ship.getChunkClaimDimension().equals(dimension(sky)); tick++) {
            ShipYard.tick(server, 1);
        }

        assertEquals(dimension(overworld), ship.getChunkClaimDimension(), "the ship stayed in Skypiea");
        AABBdc hull = ship.getWorldAABB();
        // It comes back centred on the same x and z, within 1e-6, and no lower than 220.
        assertEquals(x, (hull.minX() + hull.maxX()) / 2, 1e-6);
        assertEquals(z, (hull.minZ() + hull.maxZ()) / 2, 1e-6);
        assertTrue(hull.minY() >= 220, "keel at " + hull.minY());
    }

    @Test
    void anOctopusPutOnAShipHoldsItsFall() {
        ships = ShipYard.withValkyrienSkies();
        BlockPos at = ShipYard.spot(200);
        StandInShip ship = hull(overworld, at, 5, 9);
        // The player stands 2 off the hull's low-x side at deck height, and the stack in his hand
        // is returned so it can be checked afterwards.
        ItemStack octopus = putAnOctopusOn(ship, body(ShipYard.player(overworld, at.m_123341_() - 2, 200, at.m_123343_())));
        // 60 ticks make the three seconds named below.
        ShipYard.tick(server, 60);

        // Falling free for three seconds it would go at 30 blocks a second; held, at 6.
        assertTrue(ship.getVelocity().y() > -6.1, "falling at " + ship.getVelocity().y());
        BalloonOctopusEntity holder = BalloonOctopusEntity.ofShip(overworld, ship.getId());
        assertNotNull(holder, "no octopus holds the ship");
        AABBdc hull = ship.getWorldAABB();
        // The octopus must hang over the hull's centre in x.
        assertEquals((hull.minX() + hull.maxX()) / 2, holder.m_20185_(), 1e-6);
        // The message reports it if the octopus stack was not spent.
        assertTrue(octopus.m_41619_(), "the octopus was not spent");
    }

    @Test
    void aShipHeldByAnOctopusComesBackStillHeld() {
        ships = ShipYard.withValkyrienSkies();
        ServerLevel sky = server.m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        BlockPos at = ShipYard.spot(-28);
        StandInShip ship = hull(sky, at, 5, 9);
        putAnOctopusOn(ship, body(ShipYard.player(sky, at.m_123341_() - 2, -28, at.m_123343_())));
        // The octopus must already hold the ship in Skypiea before the fall.
        assertNotNull(BalloonOctopusEntity.ofShip(sky, ship.getId()), "no octopus took the ship");

        for (int tick = 0; tick < 100 && ship.getChunkClaimDimension().equals(dimension(sky)); tick++) {
            ShipYard.tick(server, 1);
        }

        assertEquals(dimension(overworld), ship.getChunkClaimDimension(), "the ship stayed in Skypiea");
        // The octopus must move with the ship: none left in Skypiea, one in the overworld, and the
        // OctopusHold attachment still on the ship.
        assertNull(BalloonOctopusEntity.ofShip(sky, ship.getId()), "the octopus stayed in Skypiea");
        assertNotNull(BalloonOctopusEntity.ofShip(overworld, ship.getId()), "no octopus holds the ship at home");
        assertNotNull(ship.getAttachment(OctopusHold.class), "the ship came home unheld");
    }

    @Test
    void aGeyserCatchesOnlyTheShipsWithinItsRoundColumn() {
        ships = ShipYard.withValkyrienSkies();
        BlockPos axis = ShipYard.spot(64);
        // Both lie in the square box round the column; the corner one is 7 blocks from its axis.
        StandInShip beside = hull(overworld, axis.m_7918_(4, 0, -2), 3, 5);
        // Blocks -9 to -6 on both axes; their nearest corner is 5, 5 from the axis, √50 ≈ 7.07,
        // outside the round but inside its square box.
        StandInShip corner = hull(overworld, axis.m_7918_(-9, 0, -9), 4, 4);
        geyser(axis.m_123341_(), 60, axis.m_123343_());

        // One tick is enough for a geyser to catch what lies in its column.
        ShipYard.tick(server, 1);

        assertNotNull(beside.getAttachment(GeyserLift.class), "the ship beside the axis was not caught");
        assertNull(corner.getAttachment(GeyserLift.class), "the ship out of the column's round was caught");
    }

    @Test
    void withoutValkyrienSkiesEveryAnswerIsNoShip() {
        // Valkyrien Skies is off, so each compat call must answer without reaching it.
        ShipYard.withoutValkyrienSkies();
        BlockPos at = ShipYard.spot(64);
        ServerPlayer player = body(ShipYard.player(overworld, at.m_123341_(), 64, at.m_123343_()));

        // Any call reaching Valkyrien Skies here would fail: it has no API.
        ValkyrienSkiesCompat.catchShips(overworld, new AABB(at).m_82400_(6), at.m_123341_(), at.m_123343_(), 6);
        assertFalse(ValkyrienSkiesCompat.isActive());
        assertFalse(ValkyrienSkiesCompat.isAboardAShip(player));
        assertFalse(ValkyrienSkiesCompat.isAboardARisingShip(player));
        // No ship reads as 0 for shipAt, an empty array for octopusHold and an empty crew.
        assertEquals(0, ValkyrienSkiesCompat.shipAt(overworld, at));
        assertArrayEquals(new double[0], ValkyrienSkiesCompat.octopusHold(overworld, 1));
        assertTrue(ValkyrienSkiesCompat.crew(overworld, 1).isEmpty());
    }

    /** The player uses a balloon octopus on one of the ship's blocks; returns the stack it came from. */
    private static ItemStack putAnOctopusOn(StandInShip ship, ServerPlayer player) {
        ItemStack octopus = new ItemStack(SkyEntities.BALLOON_OCTOPUS_ITEM.get());
        // A fresh stack goes into the main hand, so the caller can check it is spent.
        player.m_21008_(InteractionHand.MAIN_HAND, octopus);
        BlockPos block = ship.blocks().get(0);
        // Posts the right-click event on the first of the ship's blocks, on its upper face.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, block,
                new BlockHitResult(Vec3.m_82512_(block), Direction.UP, block, false)));
        return octopus;
    }

    private static String dimension(ServerLevel level) {
        // Gives the same dimension string that the tests compare with getChunkClaimDimension.
        return StandInValkyrienSkies.dimensionOf(level);
    }
}
