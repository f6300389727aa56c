// Stand-in for Minecraft's DisplayInfo: how an advancement shows, kept as given.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class DisplayInfo {
    private final ItemStack icon;
    private final Component title;
    private final Component description;
    @Nullable
    private final ResourceLocation background;
    private final FrameType frame;
    private final boolean showToast;
    private final boolean announceToChat;
    private final boolean hidden;

    public DisplayInfo(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
                       FrameType frame, boolean showToast, boolean announceToChat, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.background = background;
        this.frame = frame;
        this.showToast = showToast;
        this.announceToChat = announceToChat;
        this.hidden = hidden;
    }

    /** getBackground */
    @Nullable
    public ResourceLocation m_14991_() {
        return background;
    }

    /** isHidden */
    public boolean m_14997_() {
        return hidden;
    }

    /** serializeToJson */
    public JsonObject serializeToJson() {
        JsonObject json = new JsonObject();
        JsonObject item = new JsonObject();
        // Only the item id is written, whereas Minecraft also writes the icon's NBT when it has
        // any.
        item.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(icon.m_41720_())));
        json.add("icon", item);
        json.add("title", text(title));
        json.add("description", text(description));
        json.addProperty("frame", frame.getName());
        json.addProperty("show_toast", showToast);
        json.addProperty("announce_to_chat", announceToChat);
        json.addProperty("hidden", hidden);
        if (background != null) {
            json.addProperty("background", background.toString());
        }
        return json;
    }

    /** A text as the file writes it: its translation key. */
    private static JsonObject text(Component component) {
        JsonObject json = new JsonObject();
        // Every text goes under translate, whatever its kind, unlike Minecraft, which writes the
        // component's own JSON form.
        json.addProperty("translate", component.getString());
        return json;
    }
}
