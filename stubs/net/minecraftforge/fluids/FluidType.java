// Stand-in for Forge's FluidType: only what the mod uses.
package net.minecraftforge.fluids;

public class FluidType {
}
