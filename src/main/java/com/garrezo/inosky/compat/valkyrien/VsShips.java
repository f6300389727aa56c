package com.garrezo.inosky.compat.valkyrien;

import com.garrezo.akumalib.worldgen.AkumaDimensionTravel;
import com.garrezo.inosky.compat.ShipLanding;
import com.garrezo.inosky.compat.ValkyrienSkiesCompat;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.entities.BalloonOctopusEntity;
import com.garrezo.inosky.entities.KnockUpStreamEntity;
import com.garrezo.inosky.events.SkyFallHandler;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.primitives.AABBd;
import org.joml.primitives.AABBdc;
import org.joml.primitives.AABBi;
import org.slf4j.Logger;
import org.valkyrienskies.core.api.physics.blockstates.LiquidState;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.world.ServerShipWorld;
import org.valkyrienskies.core.internal.ShipTeleportData;
import org.valkyrienskies.core.internal.world.VsiServerShipWorld;
import org.valkyrienskies.mod.api.ValkyrienSkies;
import org.valkyrienskies.mod.api.VsApi;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

/**
 * Valkyrien Skies integration, only touched while Valkyrien Skies is loaded. It registers sea
 * cloud as a VS liquid, lifts ships caught by a Knock-Up Stream up to {@value #TRANSFER_Y} and then
 * moves them, crew and all, to Skypiea's open sea, and sends ships that fall below the return
 * height in Skypiea back to the overworld's sky.
 */
public final class VsShips {

    // Keel height at which a rising ship is sent to Skypiea.
    static final double TRANSFER_Y = 250;

    // Ticks a caught ship has to reach TRANSFER_Y before it is let go.
    private static final int MAX_RISE_TICKS = 800;

    // How far past the hull box an entity still counts as aboard: sideways and below...
    private static final double DECK_MARGIN = 1.0;
    // ...and above.
    private static final double DECK_HEADROOM = 3.0;

    // Clearance between the highest terrain under a returning hull and its keel.
    private static final double DROP = 2.0;

    // Liquid properties of sea cloud blocks for VS physics.
    private static final double SEA_DENSITY = 1000.0;
    private static final double SEA_DRAG = 0.3;

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Ships lifted by a geyser, in the order they were caught, keyed by VS ship id. */
    private static final Map<Long, Rising> RISING = new LinkedHashMap<>();

    /** A ship being lifted: the level it was caught in, when, and its lift attachment. */
    private record Rising(ResourceKey<Level> dimension, long caughtAt, GeyserLift lift) {}

    /** Crews moved with a ship: held in place until the ship's blocks under them are loaded at the
     *  arrival, then put back on deck, or let go after {@link #MAX_HOLD_TICKS}. */
    private static final List<Boarding> BOARDING = new ArrayList<>();
    private static final int SETTLE_TICKS = 10;
    private static final int MAX_HOLD_TICKS = 100;

    private static final class Boarding {
        final long shipId;
        final String dimension; // VS dimension id of the arrival
        final long sentAt;
        final ResourceKey<Level> level;
        final List<Held> crew;
        long seenAt = -1; // first tick the ship's blocks under the crew were there

        Boarding(long shipId, String dimension, long sentAt,
                ResourceKey<Level> level, List<Held> crew) {
            this.shipId = shipId;
            this.dimension = dimension;
            this.sentAt = sentAt;
            this.level = level;
            this.crew = crew;
        }
    }

    /** One entity carried across: the entity (possibly replaced by dimension travel), the hold
     *  position that keeps it in place during the crossing, and its position in ship coordinates. */
    private record Held(Entity entity, Vec3 hold, Vec3 inShip) {}

    private VsShips() {}

    static VsApi api() {
        return ValkyrienSkies.api();
    }

    /** Registers sea cloud as a VS liquid, the transient ship attachments and the server tick
     *  listener. */
    public static void init() {
        api().getRegisterBlockStateEvent().on(event -> {
            LiquidState sea = event.newLiquidStateBuilder()
                    .boxShape(new AABBi(0, 0, 0, 15, 15, 15))
                    .density(SEA_DENSITY)
                    .dragCoefficient(SEA_DRAG)
                    .velocity(new Vector3d())
                    .build();
            for (BlockState state : SkyBlocks.SEA_CLOUD.get().m_49965_()
                    .m_61056_()) {
                event.register(state, sea);
            }
        });

        api().registerAttachment(api().newAttachmentRegistrationBuilder(GeyserLift.class)
                .useTransientSerializer().build());
        api().registerAttachment(api().newAttachmentRegistrationBuilder(OctopusHold.class)
                .useTransientSerializer().build());
        MinecraftForge.EVENT_BUS.addListener(VsShips::onServerTick);
    }

    /**
     * Id of the ship managing the block, 0 for none.
     */
    public static long shipAt(Level level, BlockPos pos) {
        Ship ship = ValkyrienSkies.getShipManagingBlock(level, pos);
        return ship == null ? 0 : ship.getId();
    }

    /**
     * A loaded ship in this level as seen by a balloon octopus, marking it as held as a side
     * effect: {x, deckY, z, vy, size}. Empty: the ship no longer exists. Null: the ship exists
     * but is not loaded in this level.
     */
    public static double[] octopusHold(ServerLevel level, long id) {
        ServerShipWorld ships = ValkyrienSkies.getShipWorld(level.m_7654_());
        LoadedServerShip ship = ships.getLoadedShips().getById(id);
        // A loaded ship claimed by another dimension is treated as not loaded in this level.
        if (ship != null && ValkyrienSkies.getDimensionId(level).equals(ship.getChunkClaimDimension())) {
            if (ship.getAttachment(OctopusHold.class) == null) ship.setAttachment(new OctopusHold());
            AABBdc hull = ship.getWorldAABB();
            // Size is a third of the wider horizontal extent, held between 1 and 5: a 9-block hull
            // gives 3, a 30-block hull gives 5.
            double size = Math.max(1, Math.min(5,
                    Math.max(hull.maxX() - hull.minX(), hull.maxZ() - hull.minZ()) / 3));
            return new double[]{
                    centreX(hull), hull.maxY(), centreZ(hull), ship.getVelocity().y(), size};
        }
        // An empty array means the ship no longer exists anywhere, while null means it exists but
        // is not loaded here; callers must tell the two apart.
        return ships.getAllShips().getById(id) == null ? new double[0] : null;
    }

    /** Remove the octopus's hold on this ship. */
    public static void octopusLetGo(ServerLevel level, long id) {
        ServerShipWorld ships = ValkyrienSkies.getShipWorld(level.m_7654_());
        LoadedServerShip ship = ships.getLoadedShips().getById(id);
        if (ship != null) ship.removeAttachment(OctopusHold.class);
    }

    /**
     * Players aboard this ship: seated on it, or touching its deck box.
     */
    public static List<ServerPlayer> crew(ServerLevel level, long id) {
        ServerShipWorld ships = ValkyrienSkies.getShipWorld(level.m_7654_());
        LoadedServerShip ship = ships.getLoadedShips().getById(id);
        List<ServerPlayer> crew = new ArrayList<>();
        if (ship == null) return crew;
        AABB deck = deck(ship.getWorldAABB());
        for (ServerPlayer player : level.m_6907_()) {
            // Only mounted players are asked for a ship mount; the others count only through the
            // deck box.
            Ship on = player.m_20159_() ? api().getShipMountedTo(player) : null;
            if (on != null && on.getId() == id
                    || player.m_20191_().m_82381_(deck)) {
                crew.add(player);
            }
        }
        return crew;
    }

    // Ships sent home without a balloon octopus, with the keel height they arrived at.
    private static final Map<Long, Double> UNPREPARED = new LinkedHashMap<>();

    // Lowest keel height for ships arriving back in the overworld.
    private static final double HOME_KEEL = 230;

    // Extent of the box searched for ships that fell out of Skypiea.
    private static final double WORLD = 1.0e8;


    /**
     * A ship sent home without an octopus lands once it has fallen more than 10 blocks below its
     * arrival keel and nearly stopped: everyone aboard takes a hard landing.
     */
    private static void landUnprepared(MinecraftServer server, ServerShipWorld ships) {
        var falling = UNPREPARED.entrySet().iterator();
        while (falling.hasNext()) {
            var one = falling.next();
            LoadedServerShip ship = ships.getLoadedShips().getById(one.getKey());
            ServerLevel overworld = server.m_129783_();
            if (ship == null
                    || !ValkyrienSkies.getDimensionId(overworld).equals(ship.getChunkClaimDimension())) {
                // An entry for a ship not loaded in the overworld stays queued and is checked
                // again on the next tick.
                continue; // not loaded in the overworld: check again later
            }
            if (ship.getAttachment(OctopusHold.class) != null) {
                falling.remove(); // an octopus holds it
                continue;
            }
            AABBdc hull = ship.getWorldAABB();
            double fell = one.getValue() - hull.minY();
            // Landing needs both a fall of more than 10 blocks below the arrival keel and a
            // vertical speed under 1, so a ship that is still falling is not counted as landed
            // yet.
            if (fell > 10 && Math.abs(ship.getVelocity().y()) < 1) {
                falling.remove();
                for (Entity aboard : overworld.m_6249_((Entity) null, deck(hull),
                        VsShips::canSail)) {
                    SkyFallHandler.hardLanding(aboard, fell);
                }
                // Seated players are not in the deck query.
                for (ServerPlayer seated : overworld.m_6907_()) {
                    Ship on = seated.m_20159_() ? api().getShipMountedTo(seated) : null;
                    if (on != null && on.getId() == ship.getId()) {
                        SkyFallHandler.hardLanding(seated, fell);
                    }
                }
            }
        }
    }

    /**
     * Lifts every ship in the column whose hull comes within radius of the stream's axis.
     */
    public static void catchShips(ServerLevel level, AABB column, double axisX, double axisZ, double radius) {
        AABBd box = new AABBd(column.f_82288_, column.f_82289_, column.f_82290_,
                column.f_82291_, column.f_82292_, column.f_82293_);
        for (LoadedServerShip loaded : ValkyrienSkies.getShipWorld(level.m_7654_())
                .getLoadedShips().getIntersecting(box, ValkyrienSkies.getDimensionId(level))) {
            // A ship already rising is skipped so it keeps its first catch time and a single lift
            // attachment.
            if (RISING.containsKey(loaded.getId())) continue; // already rising
            AABBdc hull = loaded.getWorldAABB();
            // Distance from the axis to the closest point of the hull.
            double nearestX = Math.max(hull.minX(), Math.min(axisX, hull.maxX()));
            double nearestZ = Math.max(hull.minZ(), Math.min(axisZ, hull.maxZ()));
            double dx = nearestX - axisX;
            double dz = nearestZ - axisZ;
            // Squared distances are compared so no square root is needed.
            if (dx * dx + dz * dz > radius * radius) continue;
            GeyserLift lift = new GeyserLift();
            loaded.setAttachment(lift);
            RISING.put(loaded.getId(),
                    new Rising(level.m_46472_(), level.m_46467_(), lift));
            LOGGER.info("Knock-Up Stream at {}, {} lifts ship {} ({})", (int) axisX, (int) axisZ,
                    loaded.getId(), loaded.getSlug());
            level.m_6263_(null, axisX, hull.minY(), axisZ,
                    SoundEvents.f_12278_, SoundSource.BLOCKS, 2, 0.6f);
        }
    }

    /** Is this entity inside the deck box of a ship rising in its level? */
    public static boolean isAboardARisingShip(Entity entity) {
        if (RISING.isEmpty() || entity.m_20194_() == null) return false;
        ServerShipWorld ships = ValkyrienSkies.getShipWorld(entity.m_20194_());
        for (var rising : RISING.entrySet()) {
            // Levels are compared by key identity, which works since level keys are interned.
            if (rising.getValue().dimension() != entity.m_9236_().m_46472_()) continue;
            LoadedServerShip ship = ships.getLoadedShips().getById(rising.getKey());
            if (ship != null && deck(ship.getWorldAABB()).m_82390_(entity.m_20182_())) {
                return true;
            }
        }
        return false;
    }

    /** Is this entity mounted to a ship, or near a loaded ship's hull (one block sideways, three
     *  vertically)? */
    public static boolean isAboardAShip(Entity entity) {
        if (entity.m_20194_() == null) return false;
        // A seated entity counts through its mount.
        if (entity.m_20159_() && api().getShipMountedTo(entity) != null) return true;
        AABB around = entity.m_20191_().m_82377_(1, 3, 1);
        AABBd box = new AABBd(around.f_82288_, around.f_82289_, around.f_82290_,
                around.f_82291_, around.f_82292_, around.f_82293_);
        return ValkyrienSkies.getShipWorld(entity.m_20194_()).getLoadedShips()
                .getIntersecting(box, ValkyrienSkies.getDimensionId(entity.m_9236_()))
                .iterator().hasNext();
    }

    /** A vessel's deck: its world box grown by the margin sideways and below, and the headroom
     *  above. */
    private static AABB deck(AABBdc hull) {
        return new AABB(hull.minX() - DECK_MARGIN, hull.minY() - DECK_MARGIN, hull.minZ() - DECK_MARGIN,
                hull.maxX() + DECK_MARGIN, hull.maxY() + DECK_HEADROOM, hull.maxZ() + DECK_MARGIN);
    }

    private static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per tick, at the end, only while the integration is active.
        if (event.phase != TickEvent.Phase.END || !ValkyrienSkiesCompat.isActive()) return;
        try {
            tick(event.getServer());
        } catch (LinkageError e) {
            // VS classes are unusable: drop all state and turn the integration off.
            RISING.clear();
            BOARDING.clear();
            UNPREPARED.clear();
            ValkyrienSkiesCompat.disable(e);
        }
    }

    private static void tick(MinecraftServer server) {
        ServerShipWorld ships = ValkyrienSkies.getShipWorld(server);

        var it = RISING.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Rising rising = entry.getValue();
            ServerLevel level = server.m_129880_(rising.dimension());
            LoadedServerShip ship = ships.getLoadedShips().getById(entry.getKey());
            // A ship whose level is gone or which is no longer loaded is dropped without stopping
            // its lift; its attachment is transient.
            if (level == null || ship == null) {
                it.remove();
                continue;
            }

            // Reaching TRANSFER_Y is checked before the timeout, so a ship arriving on the last
            // tick is still sent.
            if (ship.getWorldAABB().minY() >= TRANSFER_Y) {
                it.remove();
                stopRising(ship, rising);
                send(server, level, ship);
            } else if (level.m_46467_() - rising.caughtAt() > MAX_RISE_TICKS) {
                it.remove();
                stopRising(ship, rising);
                LOGGER.info("Ship {} did not reach y {} in time (keel at {}): let go",
                        ship.getId(), TRANSFER_Y, (int) ship.getWorldAABB().minY());
            }
        }

        fallOut(server, ships);
        board(server, ships);
        landUnprepared(server, ships);
    }

    /**
     * Sends every ship in Skypiea whose keel is below the configured return height back to the
     * overworld, unless its crew is still boarding.
     */
    private static void fallOut(MinecraftServer server, ServerShipWorld ships) {
        ServerLevel sky = server.m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        if (sky == null) return;
        double threshold = SkyConfig.returnY();
        // The box reaches far below the level's minimum height so ships that fell out of the
        // world's bottom are still found.
        AABBd below = new AABBd(
                -WORLD, sky.m_141937_() - WORLD, -WORLD,
                WORLD, threshold, WORLD);
        // Collected first, then sent home.
        List<LoadedServerShip> fallen = new ArrayList<>();
        ships.getLoadedShips()
                .getIntersecting(below, ValkyrienSkies.getDimensionId(sky))
                .forEach(fallen::add);
        for (LoadedServerShip ship : fallen) {
            // The keel is checked again because getIntersecting returns hulls that only overlap
            // the box, including ones whose top is below the threshold but whose keel is not.
            if (ship.getWorldAABB().minY() < threshold && !isBoarding(ship.getId())) {
                sendHome(server, sky, ship);
            }
        }
    }

    /** Is this ship's crew still waiting to board? */
    private static boolean isBoarding(long shipId) {
        return BOARDING.stream().anyMatch(boarding -> boarding.shipId == shipId);
    }


    // --- Ship transfer ---


    /** Ends the geyser's lift on the ship. */
    private static void stopRising(LoadedServerShip ship, Rising rising) {
        rising.lift().rising = false;
        ship.removeAttachment(GeyserLift.class);
    }

    /**
     * Holds each moved crew at its hold position until the ship's blocks under them have been
     * there for {@link #SETTLE_TICKS}, then puts them back on deck; after {@link #MAX_HOLD_TICKS}
     * they are let go.
     */
    private static void board(MinecraftServer server, ServerShipWorld ships) {
        long now = server.m_129783_().m_46467_();
        var it = BOARDING.iterator();
        while (it.hasNext()) {
            Boarding boarding = it.next();
            ServerLevel to = server.m_129880_(boarding.level);
            LoadedServerShip ship = ships.getLoadedShips().getById(boarding.shipId);
            // The ship counts as there once it is loaded and claimed in the arrival dimension and
            // a block half a block under at least one crew member's ship position is not air.
            boolean there = to != null && ship != null
                    && boarding.dimension.equals(ship.getChunkClaimDimension())
                    && boarding.crew.stream().anyMatch(held ->
                            !to.m_8055_(BlockPos.m_274446_(held.inShip().m_82492_(0, 0.5, 0))).m_60795_());
            // seenAt is set only once, so SETTLE_TICKS runs from the first tick the blocks were
            // seen, even if they later stop being seen.
            if (there && boarding.seenAt < 0) boarding.seenAt = now;

            // Ready wins over late: a crew that settled is put on deck even after MAX_HOLD_TICKS.
            boolean ready = ship != null && boarding.seenAt >= 0 && now - boarding.seenAt >= SETTLE_TICKS;
            boolean late = now - boarding.sentAt > MAX_HOLD_TICKS;
            for (Held held : boarding.crew) {
                Entity entity = held.entity();
                if (!entity.m_6084_()) continue;
                if (ready) {
                    Vec3 deck = ValkyrienSkies.positionToWorld(ship, held.inShip());
                    // The small lift puts the entity just above its deck position instead of
                    // inside the block under it.
                    entity.m_6021_(deck.f_82479_, deck.f_82480_ + 0.1, deck.f_82481_);
                } else if (!late) {
                    entity.m_6021_(held.hold().f_82479_, held.hold().f_82480_, held.hold().f_82481_);
                }
                // else: late, the entity is no longer held in place.
                entity.m_20256_(Vec3.f_82478_);
                entity.m_183634_();
            }
            if (ready || late) {
                it.remove();
                LOGGER.info(ready ? "Ship {}'s crew is aboard"
                        : "Ship {} did not load in time at its arrival: its crew is let go",
                        boarding.shipId);
            }
        }
    }

    /** An entity aboard: its offset from the ship's position and its position in ship
     *  coordinates. */
    private record Sailor(Entity entity, Vec3 offset, Vec3 inShip) {}

    /** Moves a ship that rose high enough to open sea in Skypiea near its x and z. */
    private static void send(MinecraftServer server, ServerLevel from, LoadedServerShip ship) {
        ServerLevel sky = server.m_129880_(SkyDimensions.SKYPIEA_LEVEL);
        if (sky == null) return; // nowhere to arrive
        AABBdc hull = ship.getWorldAABB();
        int height = (int) Math.ceil(hull.maxY() - hull.minY());

        BlockPos sea = ShipLanding.openSea(sky,
                (int) centreX(hull), (int) centreZ(hull),
                (hull.maxX() - hull.minX()) / 2, (hull.maxZ() - hull.minZ()) / 2, height);
        // The keel is set to a fixed height at the open-sea point, centred on the found block.
        move(server, from, sky, ship, sea.m_123341_() + 0.5, sea.m_123343_() + 0.5, 69.0);
        LOGGER.info("Ship {} ({}) sent to Skypiea at {}, {}",
                ship.getId(), ship.getSlug(), sea.m_123341_(), sea.m_123343_());
    }

    /**
     * Moves a ship that fell out of Skypiea back above the overworld at the same x and z, its keel
     * {@link #DROP} above the highest terrain under the hull and no lower than {@link #HOME_KEEL}.
     * A balloon octopus holding it in Skypiea keeps holding it there; otherwise its fall is
     * watched by {@link #landUnprepared}.
     */
    private static void sendHome(MinecraftServer server, ServerLevel sky, LoadedServerShip ship) {
        ServerLevel overworld = server.m_129783_();
        AABBdc hull = ship.getWorldAABB();

        // Load the chunks under the hull and find the highest terrain there, starting at sea level.
        int top = overworld.m_5736_();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // The loop runs one step past the hull's max and clamps each sample to it, so the far edge
        // is always sampled; a 10-block-wide hull from x=0 is sampled at 0, 4, 8 and 10.
        for (double x = hull.minX(); x <= hull.maxX() + 1; x += 4) {
            for (double z = hull.minZ(); z <= hull.maxZ() + 1; z += 4) {
                at.m_122169_(Math.min(x, hull.maxX()), 0, Math.min(z, hull.maxZ()));
                AkumaDimensionTravel.preload(overworld, at);
                top = Math.max(top, overworld.m_6924_(
                        Heightmap.Types.MOTION_BLOCKING, at.m_123341_(), at.m_123343_()));
            }
        }
        // A balloon octopus holding this ship in Skypiea.
        BalloonOctopusEntity above = BalloonOctopusEntity.ofShip(sky, ship.getId());
        if (above != null) {
            // The OctopusHold attachment is set before the move so the ship is held as soon as it
            // arrives.
            ship.setAttachment(new OctopusHold());
        }
        // The keel is never below HOME_KEEL: terrain topping out at 240 gives 242, while terrain
        // at 64 gives 230.
        double keel = Math.max(top + DROP, HOME_KEEL);
        double x = centreX(hull);
        double z = centreZ(hull);
        double height = hull.maxY() - hull.minY();
        double size = Math.max(1, Math.min(5,
                Math.max(hull.maxX() - hull.minX(), hull.maxZ() - hull.minZ()) / 3));

        move(server, sky, overworld, ship, x, z, keel);
        if (above != null) {
            // The Skypiea octopus is replaced by one holding the ship in the overworld.
            above.m_146870_();
            BalloonOctopusEntity.holdShip(overworld, ship.getId(),
                    new double[]{x, keel + height, z, 0, size}, true);
        } else {
            // Only ships without an octopus are watched for a hard landing.
            UNPREPARED.put(ship.getId(), keel);
        }
        LOGGER.info("Ship {} ({}) fell out of Skypiea and is back in the overworld's sky at {}, {}, {} a balloon octopus",
                ship.getId(), ship.getSlug(), (int) x, (int) z, above != null ? "under" : "without");
    }

    /** The hull's world-x centre. */
    private static double centreX(AABBdc hull) {
        return (hull.minX() + hull.maxX()) / 2;
    }

    /** The hull's world-z centre. */
    private static double centreZ(AABBdc hull) {
        return (hull.minZ() + hull.maxZ()) / 2;
    }

    /**
     * Teleports a ship to another level with its hull centred on x, z and its keel at the given
     * height, and sends its crew along; {@link #board} puts them back on deck once the ship is
     * there.
     */
    private static void move(MinecraftServer server, ServerLevel from, ServerLevel to,
                             LoadedServerShip ship, double x, double z, double keel) {
        AABBdc hull = ship.getWorldAABB();
        Vector3dc position = ship.getTransform().getPositionInWorld();
        List<Sailor> crew = crewOf(from, ship, hull, position);

        // The ship's position is not its hull centre, so the hull's offset from it is kept; with
        // the position 3 blocks east of the centre, arrival x is x + 3, and the keel lands at
        // exactly the keel height.
        Vector3d arrival = new Vector3d(
                x + (position.x() - centreX(hull)),
                keel + (position.y() - hull.minY()),
                z + (position.z() - centreZ(hull)));
        ShipTeleportData data = ValkyrienSkiesMod.getVsCore().newShipTeleportData(
                arrival,
                ship.getTransform().getShipToWorldRotation(),
                new Vector3d(), new Vector3d(),
                ValkyrienSkies.getDimensionId(to),
                null, null);
        ((VsiServerShipWorld) ValkyrienSkies.getShipWorld(server)).teleportShip(ship, data);

        // Each sailor is sent to its place over the arrival and held there until boarded.
        List<Held> held = new ArrayList<>();
        for (Sailor sailor : crew) {
            // The hold point keeps each sailor's offset from the ship's position and adds one
            // block, so the crew sits above its place on deck while the ship's blocks are not
            // there yet.
            Vec3 hold = new Vec3(arrival.x, arrival.y, arrival.z)
                    .m_82549_(sailor.offset()).m_82520_(0, 1, 0);
            // Dimension travel may hand back a different entity or none; only a returned entity is
            // held, and a null one is dropped from the crew.
            Entity moved = AkumaDimensionTravel.send(
                    sailor.entity(), to, BlockPos.m_274446_(hold), Vec3.f_82478_);
            if (moved != null) {
                moved.m_6021_(hold.f_82479_, hold.f_82480_, hold.f_82481_);
                held.add(new Held(moved, hold, sailor.inShip()));
            }
        }
        // A boarding is recorded only when someone was carried, so an empty ship never blocks
        // fallOut through isBoarding.
        if (!held.isEmpty()) {
            BOARDING.add(new Boarding(ship.getId(), ValkyrienSkies.getDimensionId(to),
                    server.m_129783_().m_46467_(), to.m_46472_(), held));
        }
        to.m_6263_(null, arrival.x, keel, arrival.z,
                SoundEvents.f_12278_, SoundSource.BLOCKS, 2, 0.6f);
    }

    /**
     * Entities aboard this ship right now: players seated on it, who are dismounted and placed
     * just above their seat, and every entity in its deck box that can sail.
     */
    private static List<Sailor> crewOf(ServerLevel from, LoadedServerShip ship,
                                       AABBdc hull, Vector3dc position) {
        Vec3 origin = new Vec3(position.x(), position.y(), position.z());
        List<Sailor> crew = new ArrayList<>();
        // The player list is copied because dismounting can change the level's player list while
        // iterating it.
        for (ServerPlayer player : List.copyOf(from.m_6907_())) {
            Ship seatedOn = player.m_20159_() ? api().getShipMountedTo(player) : null;
            Vector3dc seat = seatedOn == null ? null : api().getMountPosInShip(player);
            // A player is skipped unless they are seated on this very ship and their seat position
            // is known.
            if (seatedOn == null || seatedOn.getId() != ship.getId() || seat == null) continue;
            Vector3d world = ValkyrienSkies.positionToWorld(ship, seat, new Vector3d());
            player.m_8127_();
            // Lifting half a block off the seat keeps the dismounted player from being placed
            // inside the seat block.
            Vec3 standing = new Vec3(world.x(), world.y() + 0.5, world.z()); // lift off the seat
            crew.add(new Sailor(player, standing.m_82546_(origin),
                    ValkyrienSkies.positionToShip(ship, standing)));

        }
        for (Entity entity : from.m_6249_((Entity) null, deck(hull), VsShips::canSail)) {
            // Players already taken as seated sailors are not added a second time from the deck
            // box.
            if (crew.stream().anyMatch(sailor -> sailor.entity() == entity)) continue;
            // A quarter-block lift keeps a deck entity from being placed into the deck on arrival.
            Vec3 standing = entity.m_20182_().m_82520_(0, 0.25, 0);
            crew.add(new Sailor(entity, standing.m_82546_(origin),
                    ValkyrienSkies.positionToShip(ship, standing)));
        }
        return crew;
    }

    /** Living entities riding nothing, other than Knock-Up Streams and VS ship mounting
     *  entities. */
    private static boolean canSail(Entity entity) {
        return entity.m_6084_()
                && !entity.m_20159_()
                && !(entity instanceof KnockUpStreamEntity)
                && !api().isShipMountingEntity(entity);
    }


}
