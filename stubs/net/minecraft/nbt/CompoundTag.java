// Stand-in for Minecraft's CompoundTag: only what the mod uses.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
