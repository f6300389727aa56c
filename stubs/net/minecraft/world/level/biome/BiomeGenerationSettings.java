// Stand-in for Minecraft's BiomeGenerationSettings: only what the mod uses.
package net.minecraft.world.level.biome;

public class BiomeGenerationSettings {
}
