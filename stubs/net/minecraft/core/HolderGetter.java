// Stand-in for Minecraft's HolderGetter: only what the mod uses.
package net.minecraft.core;

public interface HolderGetter<T> {
}
