// Stand-in for Minecraft's PlacedFeature: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
