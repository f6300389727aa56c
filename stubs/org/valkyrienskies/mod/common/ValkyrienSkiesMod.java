// Stand-in for Valkyrien Skies's ValkyrienSkiesMod: holds its core, plain.
package org.valkyrienskies.mod.common;

import org.valkyrienskies.core.internal.VsiCore;

public class ValkyrienSkiesMod {
    /** Set by Valkyrien Skies when it loads; the stand-in host loads no Valkyrien Skies. */
    public static VsiCore vsCore;

    public static VsiCore getVsCore() {
        return vsCore;
    }
}
