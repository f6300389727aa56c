// Stand-in for Minecraft's IntrinsicHolderTagsProvider: only what the mod uses.
package net.minecraft.data.tags;

public class IntrinsicHolderTagsProvider {
}
