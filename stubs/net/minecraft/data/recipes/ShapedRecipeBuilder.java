// Stand-in for Minecraft's ShapedRecipeBuilder: keeps the pattern, key, result and criteria, and
// writes them as a minecraft:crafting_shaped recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, JsonElement> key = new LinkedHashMap<>();
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    public ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.m_5456_();
        this.count = count;
    }

    /** shaped(category, result) */
    public static ShapedRecipeBuilder m_245327_(RecipeCategory category, ItemLike result) {
        return new ShapedRecipeBuilder(category, result, 1);
    }

    /** shaped(category, result, count) */
    public static ShapedRecipeBuilder m_246608_(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(category, result, count);
    }

    /** define(symbol, tag) */
    public ShapedRecipeBuilder m_206416_(Character symbol, TagKey<Item> tag) {
        JsonObject json = new JsonObject();
        json.addProperty("tag", tag.f_203868_().toString());
        return define(symbol, json);
    }

    /** define(symbol, item) */
    public ShapedRecipeBuilder m_126127_(Character symbol, ItemLike item) {
        return define(symbol, ShapelessRecipeBuilder.item(item));
    }

    /** define(symbol, ingredient) */
    public ShapedRecipeBuilder m_126124_(Character symbol, Ingredient ingredient) {
        return define(symbol, ingredient.toJson());
    }

    private ShapedRecipeBuilder define(Character symbol, JsonElement ingredient) {
        if (key.containsKey(symbol)) {
            throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        }
        if (symbol == ' ') {
            throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
        }
        key.put(symbol, ingredient);
        return this;
    }

    /** pattern: one row */
    public ShapedRecipeBuilder m_126130_(String row) {
        if (!rows.isEmpty() && row.length() != rows.get(0).length()) {
            throw new IllegalArgumentException("Pattern must be the same width on every line!");
        }
        rows.add(row);
        return this;
    }

    @Override
    public ShapedRecipeBuilder m_126132_(String name, CriterionTriggerInstance trigger) {
        criteria.put(name, trigger);
        return this;
    }

    @Override
    public Item getResult() {
        return result;
    }

    @Override
    public void m_126140_(Consumer<FinishedRecipe> out, ResourceLocation id) {
        ensureValid(id);
        JsonObject data = new JsonObject();
        data.addProperty("category", ShapelessRecipeBuilder.bookCategory(category));
        JsonArray pattern = new JsonArray();
        rows.forEach(pattern::add);
        data.add("pattern", pattern);
        JsonObject keyJson = new JsonObject();
        key.forEach((symbol, ingredient) -> keyJson.add(String.valueOf(symbol), ingredient));
        data.add("key", keyJson);
        data.add("result", RecipeBuilder.result(result, count));
        // show_notification is always true here, and no group is ever written; Minecraft's builder
        // also defaults to true but lets both the notification and the group be set.
        data.addProperty("show_notification", true);
        out.accept(new RecipeBuilder.Result(id, new ResourceLocation("crafting_shaped"), data, criteria, category));
    }

    /** ensureValid: a pattern whose symbols are all defined and all used. */
    private void ensureValid(ResourceLocation id) {
        // A pattern of one row holding a single symbol passes here; Minecraft throws for it,
        // asking whether the recipe should be shapeless instead.
        if (rows.isEmpty()) {
            throw new IllegalStateException("No pattern is defined for shaped recipe " + id + "!");
        }
        Set<Character> unused = new HashSet<>(key.keySet());
        for (String row : rows) {
            for (char symbol : row.toCharArray()) {
                if (symbol != ' ' && !key.containsKey(symbol)) {
                    throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + symbol + "'");
                }
                unused.remove(symbol);
            }
        }
        if (!unused.isEmpty()) {
            throw new IllegalStateException("Ingredients are defined but not used in pattern for recipe " + id);
        }
    }
}
