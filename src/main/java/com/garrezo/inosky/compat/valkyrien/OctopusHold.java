package com.garrezo.inosky.compat.valkyrien;

import org.joml.Vector3d;
import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.ships.ShipForcesInducer;

/**
 * Attached to a ship a balloon octopus holds: its presence means "held". The octopus lets the
 * ship fall no faster than {@link #MAX_FALL} blocks per second, 0.3 a tick. Transient: a hold is
 * not saved with the ship.
 */
public final class OctopusHold implements ShipForcesInducer {

    // Blocks per second: 0.3 per tick, so a held ship floats down out of the sky.
    static final double MAX_FALL = 6.0;

    // Gravity of VS physics, in blocks per second squared.
    private static final double GRAVITY = 10.0;

    // How hard a faster fall is slowed, per second.
    private static final double GRIP = 2.0;

    public OctopusHold() {}

    @Override
    public void applyForces(PhysShip physShip) {
        double vy = physShip.getVelocity().y();
        // Rising, or falling no faster than MAX_FALL, gets no force at all.
        if (vy >= -MAX_FALL) return;
        double mass = physShip.getMass();
        // The lift is mass times gravity plus GRIP times the excess fall. At a velocity of -8 the
        // excess is 2, so the lift is mass times 14 upward: it cancels gravity and brakes by 4 per
        // second squared.
        physShip.applyInvariantForce(new Vector3d(0, mass * (GRAVITY + (-MAX_FALL - vy) * GRIP), 0));
    }
}
