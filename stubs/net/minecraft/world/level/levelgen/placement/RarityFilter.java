// Stand-in for Minecraft's RarityFilter: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public class RarityFilter extends PlacementFilter {
}
