// Stand-in for Minecraft's ItemPredicate: the items or item tag a criterion asks for, kept as given
// and written as the file's JSON.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class ItemPredicate {
    @Nullable
    private final TagKey<Item> tag;
    private final List<Item> items;

    private ItemPredicate(@Nullable TagKey<Item> tag, List<Item> items) {
        this.tag = tag;
        this.items = List.copyOf(items);
    }

    /** serializeToJson */
    public JsonObject serializeToJson() {
        JsonObject json = new JsonObject();
        if (!items.isEmpty()) {
            JsonArray array = new JsonArray();
            items.forEach(item -> array.add(String.valueOf(ForgeRegistries.ITEMS.getKey(item))));
            json.add("items", array);
        }
        if (tag != null) {
            json.addProperty("tag", tag.f_203868_().toString());
        }
        return json;
    }

    public static class Builder {
        @Nullable
        private TagKey<Item> tag;
        private final List<Item> items = new ArrayList<>();

        /** item */
        public static Builder m_45068_() {
            return new Builder();
        }

        /** of(items...) */
        public Builder m_151445_(ItemLike... items) {
            for (ItemLike item : items) {
                this.items.add(item.m_5456_());
            }
            return this;
        }

        /** of(tag) */
        public Builder of(TagKey<Item> tag) {
            this.tag = tag;
            return this;
        }

        /** build */
        public ItemPredicate m_45077_() {
            return new ItemPredicate(tag, items);
        }
    }
}
