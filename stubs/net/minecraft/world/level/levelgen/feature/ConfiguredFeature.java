// Stand-in for Minecraft's ConfiguredFeature: only what the mod uses.
package net.minecraft.world.level.levelgen.feature;

public class ConfiguredFeature {
}
