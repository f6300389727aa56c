// Stand-in for Valkyrien Skies's PhysShip: a ship as the physics tick sees it.
package org.valkyrienskies.core.api.ships;

import org.joml.Vector3dc;

public interface PhysShip {
    double getMass();

    Vector3dc getVelocity();

    void applyInvariantForce(Vector3dc force);
}
