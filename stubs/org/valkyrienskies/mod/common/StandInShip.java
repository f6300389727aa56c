// Stand-in for Valkyrien Skies's ships: one ship of the stand-in ship world, its blocks kept in its shipyard in the level it is claimed in.
package org.valkyrienskies.mod.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.primitives.AABBd;
import org.joml.primitives.AABBdc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;

/**
 * A ship: its blocks sit at ship coordinates (its shipyard) in the level of its dimension, and
 * its transform places them in the world. As its physics view it gathers the forces its
 * attachments apply during a step.
 */
public final class StandInShip implements LoadedServerShip, PhysShip {
    /** The mass of one block, in kilograms. */
    public static final double BLOCK_MASS = 1000.0;

    private final long id;
    private final String slug;
    /** The ship's blocks, in ship coordinates. */
    private final List<BlockPos> blocks;
    private final double mass;
    private String dimension;
    private final Vector3d positionInWorld = new Vector3d();
    private final Vector3d positionInShip = new Vector3d();
    /**
     * Only a teleport changes the rotation. No torque or spin is simulated here, unlike VS, where
     * ships turn.
     */
    private final Quaterniond rotation = new Quaterniond();
    private final Vector3d velocity = new Vector3d();
    /** The forces applied during the current physics step. */
    private final Vector3d force = new Vector3d();
    private final Map<Class<?>, Object> attachments = new LinkedHashMap<>();

    StandInShip(long id, String dimension, List<BlockPos> blocks, Vector3dc positionInShip, Vector3dc positionInWorld) {
        this.id = id;
        this.slug = "ship-" + id;
        this.dimension = dimension;
        this.blocks = List.copyOf(blocks);
        // Every block weighs the same here, whatever it is made of, where VS weighs each block by
        // its type. Three blocks give 3 × 1000 = 3000 kg.
        this.mass = blocks.size() * BLOCK_MASS;
        this.positionInShip.set(positionInShip);
        this.positionInWorld.set(positionInWorld);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getSlug() {
        return slug;
    }

    /** A snapshot of where the ship is now. */
    @Override
    public ShipTransform getTransform() {
        return new Transform(new Vector3d(positionInWorld), new Vector3d(positionInShip), new Quaterniond(rotation));
    }

    /** The box of the ship's blocks, turned and moved to its place in the world. */
    @Override
    public AABBdc getWorldAABB() {
        AABBd world = new AABBd(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        AABBd inShip = shipBox();
        Vector3d corner = new Vector3d();
        for (int i = 0; i < 8; i++) {
            corner.set((i & 1) == 0 ? inShip.minX : inShip.maxX, (i & 2) == 0 ? inShip.minY : inShip.maxY,
                    (i & 4) == 0 ? inShip.minZ : inShip.maxZ);
            world.union(toWorld(corner, corner));
        }
        return world;
    }

    /** The box of the blocks in ship coordinates. */
    AABBd shipBox() {
        AABBd box = new AABBd(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (BlockPos pos : blocks) {
            box.union(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            box.union(pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
        }
        return box;
    }

    /** Ship coordinates to world ones. */
    Vector3d toWorld(Vector3dc inShip, Vector3d dest) {
        return inShip.sub(positionInShip, dest).rotate(rotation).add(positionInWorld);
    }

    @Override
    public String getChunkClaimDimension() {
        return dimension;
    }

    @Override
    public Vector3dc getVelocity() {
        return velocity;
    }

    @Override
    public double getMass() {
        return mass;
    }

    @Override
    public void applyInvariantForce(Vector3dc force) {
        this.force.add(force);
    }

    @Override
    public <T> T getAttachment(Class<T> type) {
        return type.cast(attachments.get(type));
    }

    @Override
    public <T> void setAttachment(T attachment) {
        attachments.put(attachment.getClass(), attachment);
    }

    @Override
    public <T> void removeAttachment(Class<T> type) {
        attachments.remove(type);
    }

    /** The attachments it carries, in the order they were set. */
    Iterable<Object> attachments() {
        return List.copyOf(attachments.values());
    }

    /** The ship's blocks, in ship coordinates. */
    public List<BlockPos> blocks() {
        return blocks;
    }

    /** Whether the block at these ship coordinates is one of the ship's. */
    boolean holds(BlockPos pos) {
        return blocks.contains(pos);
    }

    Vector3d positionInWorld() {
        return positionInWorld;
    }

    Vector3d velocity() {
        return velocity;
    }

    /** Takes the forces gathered this step, leaving none. */
    Vector3d takeForce() {
        Vector3d taken = new Vector3d(force);
        force.zero();
        return taken;
    }

    /** Puts the ship where a teleport says. */
    void place(Vector3dc position, Quaterniondc turn, Vector3dc motion, String dimension) {
        this.positionInWorld.set(position);
        this.rotation.set(turn);
        this.velocity.set(motion);
        this.dimension = dimension;
    }

    private record Transform(Vector3dc world, Vector3dc ship, Quaterniondc turn) implements ShipTransform {
        @Override
        public Vector3dc getPositionInWorld() {
            return world;
        }

        @Override
        public Vector3dc getPositionInShip() {
            return ship;
        }

        @Override
        public Quaterniondc getShipToWorldRotation() {
            return turn;
        }
    }
}
