// Stand-in for Minecraft's ConfiguredWorldCarver: a carver with its configuration; none are used.
package net.minecraft.world.level.levelgen.carver;

public class ConfiguredWorldCarver<WC> {
}
