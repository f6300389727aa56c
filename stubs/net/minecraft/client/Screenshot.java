// Stand-in for Minecraft's Screenshot: only what the mod uses.
package net.minecraft.client;

public class Screenshot {
}
