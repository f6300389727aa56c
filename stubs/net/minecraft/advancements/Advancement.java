// Stand-in for Minecraft's Advancement: only what the mod uses.
package net.minecraft.advancements;

public class Advancement {
}
