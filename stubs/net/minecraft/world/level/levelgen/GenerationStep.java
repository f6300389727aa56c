// Stand-in for Minecraft's GenerationStep: only what the mod uses.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
}
