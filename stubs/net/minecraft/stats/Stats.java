// Stand-in for Minecraft's Stats: only what the mod uses.
package net.minecraft.stats;

public class Stats {
}
