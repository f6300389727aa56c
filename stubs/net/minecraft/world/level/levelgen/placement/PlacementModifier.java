// Stand-in for Minecraft's PlacementModifier: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public abstract class PlacementModifier {
}
