// Stand-in for Minecraft's Pools: only what the mod uses.
package net.minecraft.data.worldgen;

public class Pools {
}
