// Stand-in for Minecraft's HolderSet: only what the mod uses.
package net.minecraft.core;

public class HolderSet {
}
