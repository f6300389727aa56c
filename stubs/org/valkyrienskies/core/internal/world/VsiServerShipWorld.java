// Stand-in for Valkyrien Skies's VsiServerShipWorld: only what the mod uses.
package org.valkyrienskies.core.internal.world;

import org.valkyrienskies.core.api.world.ServerShipWorld;

public interface VsiServerShipWorld extends ServerShipWorld {
}
