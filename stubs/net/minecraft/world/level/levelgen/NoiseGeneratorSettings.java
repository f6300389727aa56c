// Stand-in for Minecraft's NoiseGeneratorSettings: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class NoiseGeneratorSettings {
}
