// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen that can be clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() {
        return this.x;
    }

    /** getY */
    public int m_252907_() {
        return this.y;
    }

    /** getMessage */
    public Component m_6035_() {
        return this.message;
    }

    /** render: the stand-in host draws nothing. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** mouseClicked: a left click inside an active, visible widget runs its click. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!this.f_93623_ || !this.f_93624_ || button != 0 || !m_5953_(mouseX, mouseY)) {
            return false;
        }
        // No click sound plays here; Minecraft's widgets play one before running the click.
        m_5716_(mouseX, mouseY);
        return true;
    }

    /** isMouseOver */
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }
}
