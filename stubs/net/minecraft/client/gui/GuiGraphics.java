// Stand-in for Minecraft's GuiGraphics: the screen drawing calls; the stand-in host draws nothing.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
    }

    /** fill */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int colour) {
    }

    /** blit */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int colour) {
    }
}
