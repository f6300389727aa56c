// Stand-in for Minecraft's NoiseSettings: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class NoiseSettings {
}
