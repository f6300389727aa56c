// Stand-in for Minecraft's Font: handed to text drawing; nothing read.
package net.minecraft.client.gui;

public class Font {
}
