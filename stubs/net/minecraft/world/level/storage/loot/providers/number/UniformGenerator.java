// Stand-in for Minecraft's UniformGenerator: only what the mod uses.
package net.minecraft.world.level.storage.loot.providers.number;

public class UniformGenerator {
}
