// Stand-in for Minecraft's InSquarePlacement: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public class InSquarePlacement extends PlacementModifier {
}
