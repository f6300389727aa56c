// Stand-in for Valkyrien Skies's ServerShipWorld: only what the mod uses.
package org.valkyrienskies.core.api.world;

public interface ServerShipWorld {
}
