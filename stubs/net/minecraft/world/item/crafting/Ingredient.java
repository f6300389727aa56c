// Stand-in for Minecraft's Ingredient: the stacks a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient(new Item[0], null);

    private final Item[] items;
    @Nullable
    private final TagKey<Item> tag;

    private Ingredient(Item[] items, @Nullable TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    /** of(items) */
    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::m_5456_).toArray(Item[]::new), null);
    }

    /**
     * fromJson: as a recipe file gives it, {"item": id} or {"tag": id}, or a list of them (the
     * stand-in keeps at most one tag in a list).
     */
    public static Ingredient m_43917_(com.google.gson.JsonElement json) {
        java.util.List<Item> listed = new java.util.ArrayList<>();
        TagKey<Item> listedTag = null;
        for (com.google.gson.JsonElement one : json.isJsonArray() ? json.getAsJsonArray() : java.util.List.of(json)) {
            com.google.gson.JsonObject value = one.getAsJsonObject();
            if (value.has("tag")) {
                if (listedTag != null) throw new IllegalArgumentException("The stand-in's ingredient takes one tag: " + json);
                listedTag = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_,
                        new net.minecraft.resources.ResourceLocation(value.get("tag").getAsString()));
            } else {
                String id = value.get("item").getAsString();
                Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(id));
                if (item == null || item == net.minecraft.world.item.Items.f_41852_) {
                    // Minecraft throws JsonSyntaxException here and reports air as an invalid
                    // item, not an unknown one. This stub throws IllegalArgumentException in both
                    // cases.
                    throw new IllegalArgumentException("Unknown item '" + id + "'");
                }
                listed.add(item);
            }
        }
        // Minecraft throws JsonSyntaxException with this message; only the exception type differs
        // here.
        if (listed.isEmpty() && listedTag == null) throw new IllegalArgumentException("Item array cannot be empty, at least one item must be defined");
        return new Ingredient(listed.toArray(new Item[0]), listedTag);
    }

    /** isEmpty */
    public boolean m_43947_() {
        return items.length == 0 && tag == null;
    }

    /** toJson: as a recipe file writes it; {"item": id} or {"tag": id}, an array for several. */
    public com.google.gson.JsonElement toJson() {
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        for (Item item : items) {
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.addProperty("item", String.valueOf(net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item)));
            array.add(json);
        }
        // The tag is always written after every item, whatever order the recipe file listed them
        // in, while Minecraft writes its values in their listed order.
        if (tag != null) {
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.addProperty("tag", tag.f_203868_().toString());
            array.add(json);
        }
        return array.size() == 1 ? array.get(0) : array;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        if (tag != null && stack.m_204117_(tag)) return true;
        for (Item item : items) {
            if (stack.m_150930_(item)) return true;
        }
        return false;
    }
}
