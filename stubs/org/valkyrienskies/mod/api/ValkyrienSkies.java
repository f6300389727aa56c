// Stand-in for Valkyrien Skies's ValkyrienSkies: only what the mod uses.
package org.valkyrienskies.mod.api;

public class ValkyrienSkies {
}
