// Stand-in for Minecraft's BlockTags: only what the mod uses.
package net.minecraft.tags;

public class BlockTags {
}
