package com.garrezo.inosky.compat.valkyrien;

import org.joml.Vector3d;
import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.ships.ShipForcesInducer;

/**
 * Attached to a ship caught by a Knock-Up Stream: while {@link #rising}, it carries the ship
 * up at {@link #RISE_SPEED} whatever its weight, until {@link VsShips} sends it on or lets go.
 * Transient: a lift is not saved with the ship.
 */
public final class GeyserLift implements ShipForcesInducer {

    // Blocks per second the geyser carries a ship up: from the sea to VsShips.TRANSFER_Y well
    // within the 800 ticks a ship is given.
    static final double RISE_SPEED = 10.0;

    // Gravity of VS physics, in blocks per second squared.
    private static final double GRAVITY = 10.0;

    // How hard the speed is pulled to RISE_SPEED, per second.
    private static final double GRIP = 2.0;

    public boolean rising = true;

    public GeyserLift() {}

    @Override
    public void applyForces(PhysShip physShip) {
        // Once cleared, it adds no force, and gravity alone acts.
        if (!rising) return;
        double mass = physShip.getMass();
        double pull = (RISE_SPEED - physShip.getVelocity().y()) * GRIP;
        // The force is mass times (gravity + pull), so weight cancels and every ship rises alike.
        // From rest, the net lift is (10 - 0) * 2 = 20 blocks/s²; at 10 blocks/s it is zero.
        physShip.applyInvariantForce(new Vector3d(0, mass * (GRAVITY + pull), 0));
    }
}
