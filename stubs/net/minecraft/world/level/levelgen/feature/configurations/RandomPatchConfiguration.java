// Stand-in for Minecraft's RandomPatchConfiguration: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.configurations;

public class RandomPatchConfiguration implements FeatureConfiguration {
}
