// Stand-in for Valkyrien Skies's VsiCore: makes the data of a ship's move.
package org.valkyrienskies.core.internal;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public interface VsiCore {
    ShipTeleportData newShipTeleportData(Vector3dc newPos, Quaterniondc newRot, Vector3dc newVel,
                                         Vector3dc newOmega, String newDimension, Double newScale, Double newPosInShip);
}
