// Stand-in for Minecraft's NormalNoise: only what the mod uses.
package net.minecraft.world.level.levelgen.synth;

public class NormalNoise {
}
