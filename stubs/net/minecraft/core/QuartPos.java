// Stand-in for Minecraft's QuartPos: only what the mod uses.
package net.minecraft.core;

public class QuartPos {
}
