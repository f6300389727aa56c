// Stand-in for Minecraft's VegetationPlacements: only what the mod uses.
package net.minecraft.data.worldgen.placement;

public class VegetationPlacements {
}
