// Stand-in for Minecraft's ConfiguredWorldCarver: only what the mod uses.
package net.minecraft.world.level.levelgen.carver;

public class ConfiguredWorldCarver {
}
