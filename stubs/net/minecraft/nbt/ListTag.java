// Stand-in for Minecraft's ListTag: only what the mod uses.
package net.minecraft.nbt;

public class ListTag implements Tag {
}
