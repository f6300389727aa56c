// Stand-in for Minecraft's FluidTags: only what the mod uses.
package net.minecraft.tags;

public class FluidTags {
}
