// Stand-in for Minecraft's FeatureUtils: only what the mod uses.
package net.minecraft.data.worldgen.features;

public class FeatureUtils {
}
