// Stand-in for Valkyrien Skies's ServerShipWorld: the ships of a server.
package org.valkyrienskies.core.api.world;

import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.QueryableShipData;
import org.valkyrienskies.core.api.ships.ServerShip;

public interface ServerShipWorld {
    QueryableShipData<LoadedServerShip> getLoadedShips();

    QueryableShipData<ServerShip> getAllShips();
}
