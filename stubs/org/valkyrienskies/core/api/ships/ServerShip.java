// Stand-in for Valkyrien Skies's ServerShip: only what the mod uses.
package org.valkyrienskies.core.api.ships;

public interface ServerShip extends Ship {
}
