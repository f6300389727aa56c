// Stand-in for Valkyrien Skies's LoadedServerShip: only what the mod uses.
package org.valkyrienskies.core.api.ships;

public interface LoadedServerShip extends ServerShip {
}
