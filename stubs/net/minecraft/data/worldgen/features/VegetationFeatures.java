// Stand-in for Minecraft's VegetationFeatures: only what the mod uses.
package net.minecraft.data.worldgen.features;

public class VegetationFeatures {
}
