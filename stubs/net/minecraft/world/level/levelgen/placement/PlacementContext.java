// Stand-in for Minecraft's PlacementContext: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public class PlacementContext {
}
