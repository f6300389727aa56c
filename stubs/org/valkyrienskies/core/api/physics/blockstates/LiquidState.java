// Stand-in for Valkyrien Skies's LiquidState: the liquid physics of a block state.
package org.valkyrienskies.core.api.physics.blockstates;

import org.joml.Vector3dc;
import org.joml.primitives.AABBic;

public interface LiquidState {
    interface Builder {
        Builder boxShape(AABBic box);

        Builder density(double density);

        Builder dragCoefficient(double drag);

        Builder velocity(Vector3dc velocity);

        LiquidState build();
    }
}
