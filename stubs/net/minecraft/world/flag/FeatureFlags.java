// Stand-in for Minecraft's FeatureFlags: the registry of the game's feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public class FeatureFlags {
    /** REGISTRY */
    public static final FeatureFlagRegistry f_244280_ = new FeatureFlagRegistry(Set.of("vanilla"));
}
