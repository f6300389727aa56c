// Stand-in for Minecraft's SurfaceRules: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class SurfaceRules {
}
