// Stand-in for Minecraft's Mth: only what the mod uses.
package net.minecraft.util;

public class Mth {
}
