// Stand-in for Forge's FMLEnvironment: the side this game runs on.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the host before it loads the mods. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
