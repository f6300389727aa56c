// Stand-in for Minecraft's BiomeFilter: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public class BiomeFilter extends PlacementFilter {
}
