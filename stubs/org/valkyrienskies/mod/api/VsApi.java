// Stand-in for Valkyrien Skies's VsApi: only what the mod uses.
package org.valkyrienskies.mod.api;

public interface VsApi {
}
