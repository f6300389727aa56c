package com.garrezo.inosky.client;

import com.garrezo.inosky.items.VisionPhotoItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Blown-up view of a vision photo. It reuses the hover tooltip for the caption
 * and adds the picture above it. Any key or click shuts it.
 */
public class VisionPhotoScreen extends Screen {

    private final ItemStack photo;

    public VisionPhotoScreen(ItemStack photo) {
        super(photo.m_41786_());
        this.photo = photo;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        // The descriptive lines, exactly as the tooltip words them.
        List<Component> lines = new ArrayList<>();
        photo.m_41720_().m_7373_(photo, null, lines, TooltipFlag.f_256752_);
        // Each line takes 12 pixels, plus 8 of spacing; three lines need 44.
        int textHeight = 12 * lines.size() + 8;

        // A square picture sized so picture and caption fit on screen together.
        int size = Math.min(this.f_96543_ - 40, this.f_96544_ - 40 - textHeight);
        int x = (this.f_96543_ - size) / 2;
        // Centres the picture and caption together as one block.
        int y = (this.f_96544_ - size - textHeight) / 2;

        ResourceLocation image = VisionPhotoClient.texture(VisionPhotoItem.picture(photo));
        if (image != null) {
            // The frame is at least 3 pixels wide and grows at one twenty-fourth of the picture
            // size.
            int border = Math.max(3, size / 24);
            graphics.m_280509_(x - border, y - border, x + size + border, y + size + border, 0xFFF4F4F0);
            graphics.m_280163_(image, x, y, 0.0F, 0.0F, size, size, size, size);
        }

        // Without a picture the caption alone is centred vertically, half its 12-pixel lines above
        // the middle.
        int textY = image != null ? y + size + 10 : this.f_96544_ / 2 - 6 * lines.size();
        for (Component line : lines) {
            graphics.m_280653_(this.f_96547_, line, this.f_96543_ / 2, textY, 0xFFFFFFFF);
            textY += 12;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any click closes the screen and is consumed.
        this.m_7379_();
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        this.m_7379_();
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
