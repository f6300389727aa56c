// Stand-in for Valkyrien Skies's LoadedServerShip: a ship whose chunks are loaded.
package org.valkyrienskies.core.api.ships;

public interface LoadedServerShip extends ServerShip {
}
