// Stand-in for Minecraft's DimensionType: only what the mod uses.
package net.minecraft.world.level.dimension;

public class DimensionType {
}
