// Stand-in for Minecraft's FluidState: only what the mod uses.
package net.minecraft.world.level.material;

public class FluidState {
}
