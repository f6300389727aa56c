// Stand-in for Valkyrien Skies's VsiServerShipWorld: the ship world that moves ships.
package org.valkyrienskies.core.internal.world;

import org.valkyrienskies.core.api.ships.ServerShip;
import org.valkyrienskies.core.api.world.ServerShipWorld;
import org.valkyrienskies.core.internal.ShipTeleportData;

public interface VsiServerShipWorld extends ServerShipWorld {
    void teleportShip(ServerShip ship, ShipTeleportData data);
}
