// Stand-in for Valkyrien Skies's QueryableShipData: ships by id or by the box they are in.
package org.valkyrienskies.core.api.ships;

import org.joml.primitives.AABBdc;

public interface QueryableShipData<S extends Ship> extends Iterable<S> {
    S getById(long id);

    Iterable<S> getIntersecting(AABBdc box, String dimensionId);
}
