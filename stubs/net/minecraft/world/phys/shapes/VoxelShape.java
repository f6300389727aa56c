// Stand-in for Minecraft's VoxelShape: only what the mod uses.
package net.minecraft.world.phys.shapes;

public abstract class VoxelShape {
}
