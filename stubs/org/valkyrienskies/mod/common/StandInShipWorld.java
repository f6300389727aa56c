// Stand-in for Valkyrien Skies's server ship world: the ships of one server, assembled from blocks, moved by a plain physics step, teleported.
package org.valkyrienskies.mod.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.primitives.AABBd;
import org.joml.primitives.AABBdc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.QueryableShipData;
import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.core.api.ships.ShipForcesInducer;
import org.valkyrienskies.core.internal.ShipTeleportData;
import org.valkyrienskies.core.internal.world.VsiServerShipWorld;

/**
 * The ships of one server. Each physics step (one per server tick) a ship is pushed by gravity
 * and by the forces of its {@link ShipForcesInducer} attachments, moves, stops on the first
 * block under its hull, and carries what stands on its deck along. Every ship is loaded.
 */
public final class StandInShipWorld implements VsiServerShipWorld {
    /** Gravity of VS physics, in blocks per second squared. */
    public static final double GRAVITY = 10.0;
    /** Seconds of one physics step: one server tick. */
    public static final double STEP = 0.05;
    /** Where the shipyards start, and how far apart two ships' shipyards are. */
    private static final int SHIPYARD = 8_000_000;
    private static final int SHIPYARD_SPACING = 1024;

    private static long lastId;

    private final MinecraftServer server;
    private final List<StandInShip> ships = new ArrayList<>();
    /**
     * Both queries read the same list, since no ship is ever unloaded here. In VS the loaded ships
     * are only those whose chunks are loaded.
     */
    private final Query<LoadedServerShip> loaded = new Query<>();
    private final Query<ServerShip> all = new Query<>();

    StandInShipWorld(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public QueryableShipData<LoadedServerShip> getLoadedShips() {
        return loaded;
    }

    @Override
    public QueryableShipData<ServerShip> getAllShips() {
        return all;
    }

    /**
     * Makes a ship of the blocks in the box (corners included) of the level, as VS assembles
     * one: they move to a shipyard of their own and the ship stands where they stood. Air is
     * left out; null when the box holds no block.
     */
    @Nullable
    public StandInShip assemble(ServerLevel level, BlockPos from, BlockPos to) {
        long id = ++lastId;
        BlockPos shift = new BlockPos(SHIPYARD + (int) (id % 8192) * SHIPYARD_SPACING, 0, SHIPYARD);
        List<BlockPos> inShip = new ArrayList<>();
        for (BlockPos at : BlockPos.m_121940_(from, to)) {
            BlockState state = level.m_8055_(at);
            if (state.m_60795_()) continue;
            BlockPos yard = at.m_121955_(shift);
            level.m_7731_(yard, state, 2);
            level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
            inShip.add(yard.m_7949_());
        }
        if (inShip.isEmpty()) return null;
        AABB box = new AABB(from, to).m_82363_(1, 1, 1);
        Vec3 centre = box.m_82399_();
        StandInShip ship = new StandInShip(id, StandInValkyrienSkies.dimensionOf(level), inShip,
                new Vector3d(centre.f_82479_ + shift.m_123341_(), centre.f_82480_, centre.f_82481_ + shift.m_123343_()),
                new Vector3d(centre.f_82479_, centre.f_82480_, centre.f_82481_));
        ships.add(ship);
        return ship;
    }

    /** Deletes a ship and its blocks. */
    public void deleteShip(ServerShip ship) {
        if (ship instanceof StandInShip standIn && ships.remove(standIn)) {
            ServerLevel level = levelOf(standIn.getChunkClaimDimension());
            if (level != null) {
                for (BlockPos pos : standIn.blocks()) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    /** Moves the ship as the data says; into another dimension, its blocks go along. */
    @Override
    public void teleportShip(ServerShip ship, ShipTeleportData data) {
        StandInShip moved = (StandInShip) ship;
        StandInValkyrienSkies.Teleport teleport = (StandInValkyrienSkies.Teleport) data;
        String dimension = teleport.dimension() == null ? moved.getChunkClaimDimension() : teleport.dimension();
        if (!dimension.equals(moved.getChunkClaimDimension())) {
            ServerLevel from = levelOf(moved.getChunkClaimDimension());
            ServerLevel to = levelOf(dimension);
            if (from == null || to == null) throw new IllegalArgumentException("No level for " + dimension);
            for (BlockPos pos : moved.blocks()) {
                to.m_7731_(pos, from.m_8055_(pos), 2);
                from.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            }
        }
        moved.place(teleport.position(), teleport.rotation(), teleport.velocity(), dimension);
    }

    /** The ship whose blocks include this one of the level, or null. */
    @Nullable
    StandInShip managing(String dimension, BlockPos pos) {
        for (StandInShip ship : ships) {
            if (ship.getChunkClaimDimension().equals(dimension) && ship.holds(pos)) return ship;
        }
        return null;
    }

    /** The server level of a VS dimension id, or null. */
    @Nullable
    ServerLevel levelOf(String dimension) {
        for (ServerLevel level : server.m_129785_()) {
            if (StandInValkyrienSkies.dimensionOf(level).equals(dimension)) return level;
        }
        return null;
    }

    /** One physics step of every ship. */
    void step() {
        for (StandInShip ship : List.copyOf(ships)) {
            ServerLevel level = levelOf(ship.getChunkClaimDimension());
            if (level != null) step(level, ship);
        }
    }

    private void step(ServerLevel level, StandInShip ship) {
        for (Object attachment : ship.attachments()) {
            if (attachment instanceof ShipForcesInducer inducer) inducer.applyForces(ship);
        }
        Vector3d acceleration = ship.takeForce().div(ship.getMass()).sub(0, GRAVITY, 0);
        Vector3d velocity = ship.velocity().fma(STEP, acceleration);
        Vector3d move = new Vector3d(velocity).mul(STEP);
        AABBdc hull = ship.getWorldAABB();
        // Only a downward move is checked against blocks. A sideways or upward move passes through
        // terrain here, where VS collides in every direction.
        if (move.y < 0) {
            // The hull stops on the highest block its keel would pass into.
            double floor = floorUnder(level, hull, hull.minY() + move.y);
            if (floor > hull.minY() + move.y) {
                move.y = Math.min(0, floor - hull.minY());
                velocity.y = 0;
            }
        }
        // What stands on the deck rides along and stays on top of it.
        AABB deck = new AABB(hull.minX(), hull.maxY() - 1, hull.minZ(), hull.maxX(), hull.maxY() + 1, hull.maxZ());
        List<Entity> riders = level.m_6249_((Entity) null, deck, entity -> !entity.m_20159_());
        ship.positionInWorld().add(move);
        double top = hull.maxY() + move.y;
        for (Entity rider : riders) {
            rider.m_6034_(rider.m_20185_() + move.x, Math.max(rider.m_20186_() + move.y, top), rider.m_20189_() + move.z);
            rider.m_20256_(rider.m_20184_().m_82542_(1, 0, 1));
            rider.m_183634_();
        }
    }

    /** The top of the highest block under the hull's footprint from its keel down to the given height; -infinity for none. */
    private static double floorUnder(ServerLevel level, AABBdc hull, double down) {
        int minX = (int) Math.floor(hull.minX() + 1e-6), maxX = (int) Math.ceil(hull.maxX() - 1e-6) - 1;
        int minZ = (int) Math.floor(hull.minZ() + 1e-6), maxZ = (int) Math.ceil(hull.maxZ() - 1e-6) - 1;
        // The chunks under the hull are kept loaded, as VS keeps them.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) level.m_6325_(cx, cz);
        }
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int y = (int) Math.floor(hull.minY() - 1e-6); y >= Math.floor(down) && y >= level.m_141937_(); y--) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (!level.m_8055_(at.m_122178_(x, y, z)).m_60795_()) return y + 1;
                }
            }
        }
        return Double.NEGATIVE_INFINITY;
    }

    /** The ships as VS queries them: by id, and by the box and dimension they are in. */
    private final class Query<S extends ServerShip> implements QueryableShipData<S> {
        @Override
        @SuppressWarnings("unchecked")
        public S getById(long id) {
            for (StandInShip ship : ships) {
                if (ship.getId() == id) return (S) ship;
            }
            return null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Iterable<S> getIntersecting(AABBdc box, String dimensionId) {
            List<S> found = new ArrayList<>();
            for (StandInShip ship : ships) {
                AABBdc hull = ship.getWorldAABB();
                if (ship.getChunkClaimDimension().equals(dimensionId)
                        && hull.minX() < box.maxX() && hull.maxX() > box.minX()
                        && hull.minY() < box.maxY() && hull.maxY() > box.minY()
                        && hull.minZ() < box.maxZ() && hull.maxZ() > box.minZ()) {
                    found.add((S) ship);
                }
            }
            return found;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Iterator<S> iterator() {
            return (Iterator<S>) List.copyOf(ships).iterator();
        }
    }
}
