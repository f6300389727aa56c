// Stand-in for Minecraft's Sheets: only what the mod uses.
package net.minecraft.client.renderer;

public class Sheets {
}
