// Stand-in for Minecraft's TreeFeatures: only what the mod uses.
package net.minecraft.data.worldgen.features;

public class TreeFeatures {
}
