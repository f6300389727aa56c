// Stand-in for Minecraft's MobSpawnSettings: only what the mod uses.
package net.minecraft.world.level.biome;

public class MobSpawnSettings {
}
