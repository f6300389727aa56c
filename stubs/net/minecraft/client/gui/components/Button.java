// Stand-in for Minecraft's Button: only what the mod uses.
package net.minecraft.client.gui.components;

public class Button {
}
