// Stand-in for Minecraft's TreeConfiguration: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.configurations;

/**
 * Holds nothing, unlike Minecraft's, which carries trunk, foliage and decorator settings.
 */
public class TreeConfiguration implements FeatureConfiguration {
}
