// Stand-in for Valkyrien Skies's Ship: a ship's id and where it is.
package org.valkyrienskies.core.api.ships;

import org.valkyrienskies.core.api.ships.properties.ShipTransform;

public interface Ship {
    long getId();

    String getSlug();

    ShipTransform getTransform();
}
