// Stand-in for Forge's BlockTagsProvider: only what the mod uses.
package net.minecraftforge.common.data;

public class BlockTagsProvider {
}
