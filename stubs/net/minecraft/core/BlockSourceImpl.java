// Stand-in for Minecraft's BlockSourceImpl: only what the mod uses.
package net.minecraft.core;

public class BlockSourceImpl {
}
