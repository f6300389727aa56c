// Stand-in for Valkyrien Skies's ShipTeleportData: where a ship is moved to.
package org.valkyrienskies.core.internal;

public interface ShipTeleportData {
}
