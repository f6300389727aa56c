// Stand-in for Valkyrien Skies's ShipTeleportData: only what the mod uses.
package org.valkyrienskies.core.internal;

public interface ShipTeleportData {
}
