// Stand-in for Valkyrien Skies's ValkyrienSkiesMod: only what the mod uses.
package org.valkyrienskies.mod.common;

public class ValkyrienSkiesMod {
}
