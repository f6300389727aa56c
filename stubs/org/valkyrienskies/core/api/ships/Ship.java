// Stand-in for Valkyrien Skies's Ship: only what the mod uses.
package org.valkyrienskies.core.api.ships;

public interface Ship {
}
