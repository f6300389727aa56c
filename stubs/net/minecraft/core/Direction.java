// Stand-in for Minecraft's Direction: only what the mod uses.
package net.minecraft.core;

public enum Direction {
}
