// Stand-in for Valkyrien Skies's ShipTransform: a ship's place and turn in the world.
package org.valkyrienskies.core.api.ships.properties;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public interface ShipTransform {
    Vector3dc getPositionInWorld();

    Vector3dc getPositionInShip();

    Quaterniondc getShipToWorldRotation();
}
