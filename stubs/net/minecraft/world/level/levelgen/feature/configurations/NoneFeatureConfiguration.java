// Stand-in for Minecraft's NoneFeatureConfiguration: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.configurations;

public class NoneFeatureConfiguration implements FeatureConfiguration {
}
