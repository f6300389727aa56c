// Stand-in for Minecraft's BootstapContext: only what the mod uses.
package net.minecraft.data.worldgen;

public interface BootstapContext<T> {
}
