// Stand-in for Minecraft's BiomeTags: only what the mod uses.
package net.minecraft.tags;

public class BiomeTags {
}
