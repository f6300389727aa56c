// Stand-in for Minecraft's BiomeTagsProvider: only what the mod uses.
package net.minecraft.data.tags;

public class BiomeTagsProvider {
}
