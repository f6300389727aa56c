// Stand-in for Valkyrien Skies's LiquidState: only what the mod uses.
package org.valkyrienskies.core.api.physics.blockstates;

public interface LiquidState {
}
