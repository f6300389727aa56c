// Stand-in for Minecraft's Minecraft: only what the mod uses.
package net.minecraft.client;

public class Minecraft {
}
