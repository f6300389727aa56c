// Stand-in for Minecraft's NbtUtils: only what the mod uses.
package net.minecraft.nbt;

public class NbtUtils {
}
