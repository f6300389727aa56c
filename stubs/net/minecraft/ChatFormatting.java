// Stand-in for Minecraft's ChatFormatting: only what the mod uses.
package net.minecraft;

public enum ChatFormatting {
}
