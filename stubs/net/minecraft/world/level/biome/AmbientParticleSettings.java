// Stand-in for Minecraft's AmbientParticleSettings: only what the mod uses.
package net.minecraft.world.level.biome;

public class AmbientParticleSettings {
}
