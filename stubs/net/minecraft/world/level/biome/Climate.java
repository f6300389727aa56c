// Stand-in for Minecraft's Climate: only what the mod uses.
package net.minecraft.world.level.biome;

public class Climate {
}
