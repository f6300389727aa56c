// Stand-in for Minecraft's SimpleBlockConfiguration: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.configurations;

public class SimpleBlockConfiguration implements FeatureConfiguration {
}
