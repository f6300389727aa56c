// Stand-in for Minecraft's FeaturePlaceContext: only what the mod uses.
package net.minecraft.world.level.levelgen.feature;

public class FeaturePlaceContext {
}
