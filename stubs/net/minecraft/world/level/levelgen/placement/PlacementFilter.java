// Stand-in for Minecraft's PlacementFilter: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public abstract class PlacementFilter extends PlacementModifier {
}
