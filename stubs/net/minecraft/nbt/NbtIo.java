// Stand-in for Minecraft's NbtIo: only what the mod uses.
package net.minecraft.nbt;

public class NbtIo {
}
