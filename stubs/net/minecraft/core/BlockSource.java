// Stand-in for Minecraft's BlockSource: only what the mod uses.
package net.minecraft.core;

public interface BlockSource {
}
