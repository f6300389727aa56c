// Stand-in for Minecraft's NoiseRouter: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class NoiseRouter {
}
