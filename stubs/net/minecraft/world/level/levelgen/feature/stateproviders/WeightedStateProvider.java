// Stand-in for Minecraft's WeightedStateProvider: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.stateproviders;

public class WeightedStateProvider {
}
