// Stand-in for Minecraft's PlacementUtils: only what the mod uses.
package net.minecraft.data.worldgen.placement;

public class PlacementUtils {
}
