// Stand-in for Minecraft's Screen: only what the mod uses.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
