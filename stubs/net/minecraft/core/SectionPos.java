// Stand-in for Minecraft's SectionPos: only what the mod uses.
package net.minecraft.core;

public class SectionPos {
}
