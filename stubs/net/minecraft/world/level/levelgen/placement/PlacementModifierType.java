// Stand-in for Minecraft's PlacementModifierType: only what the mod uses.
package net.minecraft.world.level.levelgen.placement;

public interface PlacementModifierType<P extends PlacementModifier> {
}
