// Stand-in for Minecraft's Fluid: only what the mod uses.
package net.minecraft.world.level.material;

public abstract class Fluid {
}
