// Stand-in for Valkyrien Skies's ShipForcesInducer: an attachment that pushes its ship each physics tick.
package org.valkyrienskies.core.api.ships;

public interface ShipForcesInducer {
    void applyForces(PhysShip physShip);
}
