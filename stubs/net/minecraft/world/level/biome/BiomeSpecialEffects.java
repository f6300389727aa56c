// Stand-in for Minecraft's BiomeSpecialEffects: only what the mod uses.
package net.minecraft.world.level.biome;

public class BiomeSpecialEffects {
}
