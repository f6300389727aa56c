// Stand-in for Minecraft's Tag: only what the mod uses.
package net.minecraft.nbt;

public interface Tag {
}
