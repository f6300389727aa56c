// Stand-in for Minecraft's GuiGraphics: only what the mod uses.
package net.minecraft.client.gui;

public class GuiGraphics {
}
