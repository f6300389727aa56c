// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients that matches anywhere in the
// crafting grid, as written or mirrored.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    /** The pattern's ingredients, row by row; EMPTY for a blank. */
    private final NonNullList<Ingredient> recipeItems;
    private final ItemStack result;
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
            NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    /** matches: the pattern at some place of the grid, as written or mirrored, and nothing else. */
    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++) {
            for (int y = 0; y <= grid.m_39346_() - height; y++) {
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
            }
        }
        return false;
    }

    /** Every slot of the grid against the pattern put with its corner at (x, y). */
    private boolean matches(CraftingContainer grid, int x, int y, boolean mirrored) {
        for (int column = 0; column < grid.m_39347_(); column++) {
            for (int row = 0; row < grid.m_39346_(); row++) {
                int k = column - x;
                int l = row - y;
                Ingredient ingredient = Ingredient.f_43901_;
                if (k >= 0 && l >= 0 && k < width && l < height) {
                    ingredient = recipeItems.get((mirrored ? width - k - 1 : k) + l * width);
                }
                if (!ingredient.test(grid.m_8020_(column + row * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width >= this.width && height >= this.height;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44076_;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return recipeItems;
    }

    /** The book category a recipe file names, misc when it names none or another. */
    static CraftingBookCategory category(JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : "misc";
        for (CraftingBookCategory category : CraftingBookCategory.values()) {
            if (category.name().toLowerCase(Locale.ROOT).equals(name)) return category;
        }
        return CraftingBookCategory.MISC;
    }

    /** itemStackFromJson: {"item": id, "count": n}, the count 1 when left out. */
    public static ItemStack m_151274_(JsonObject json) {
        String name = json.get("item").getAsString();
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
        // Unknown items throw IllegalArgumentException here, where the game throws Gson's
        // JsonSyntaxException.
        if (item == null || item == Items.f_41852_) throw new IllegalArgumentException("Unknown item '" + name + "'");
        return new ItemStack(item, json.has("count") ? json.get("count").getAsInt() : 1);
    }

    /** Reads {"pattern": [rows], "key": {symbol: ingredient}, "result": {...}}. */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Map<String, Ingredient> key = new java.util.HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                if (entry.getKey().length() != 1 || entry.getKey().equals(" ")) {
                    // Bad key symbols throw IllegalArgumentException here, where the game throws
                    // JsonSyntaxException.
                    throw new IllegalArgumentException("Invalid key entry '" + entry.getKey() + "' in recipe " + id);
                }
                key.put(entry.getKey(), Ingredient.m_43917_(entry.getValue()));
            }
            List<String> pattern = new ArrayList<>();
            // No limit on rows or columns is checked here, unlike the game, which by default
            // refuses a pattern of more than three rows or three columns.
            json.getAsJsonArray("pattern").forEach(row -> pattern.add(row.getAsString()));
            List<String> rows = shrink(pattern);
            int width = rows.get(0).length();
            NonNullList<Ingredient> items = NonNullList.m_122779_();
            for (String row : rows) {
                for (char symbol : row.toCharArray()) {
                    Ingredient ingredient = symbol == ' ' ? Ingredient.f_43901_ : key.get(String.valueOf(symbol));
                    if (ingredient == null) {
                        throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    items.add(ingredient);
                }
            }
            // Unlike the game, a key symbol that the pattern never uses is not refused here.
            String group = json.has("group") ? json.get("group").getAsString() : "";
            return new ShapedRecipe(id, group, category(json), width, rows.size(), items,
                    m_151274_(json.getAsJsonObject("result")));
        }

        /** shrink: the pattern without its blank outer rows and columns. */
        private static List<String> shrink(List<String> rows) {
            int top = 0;
            int bottom = rows.size() - 1;
            while (top <= bottom && rows.get(top).isBlank()) top++;
            while (bottom >= top && rows.get(bottom).isBlank()) bottom--;
            if (top > bottom) throw new IllegalArgumentException("Invalid pattern: empty pattern not allowed");
            int first = Integer.MAX_VALUE;
            int last = 0;
            for (String row : rows) {
                if (row.length() != rows.get(0).length()) throw new IllegalArgumentException("Pattern rows must be the same width");
                if (row.isBlank()) continue;
                first = Math.min(first, row.length() - row.stripLeading().length());
                last = Math.max(last, row.stripTrailing().length());
            }
            List<String> shrunk = new ArrayList<>();
            for (String row : rows.subList(top, bottom + 1)) shrunk.add(row.substring(first, last));
            return shrunk;
        }
    }
}
