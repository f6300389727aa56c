// Stand-in for Minecraft's PackOutput: only what the mod uses.
package net.minecraft.data;

public class PackOutput {
}
