// Stand-in for Minecraft's ShapelessRecipeBuilder: keeps the ingredients, result and criteria, and
// writes them as a minecraft:crafting_shapeless recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapelessRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final JsonArray ingredients = new JsonArray();
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    public ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.m_5456_();
        this.count = count;
    }

    /** shapeless(category, result) */
    public static ShapelessRecipeBuilder m_245498_(RecipeCategory category, ItemLike result) {
        return new ShapelessRecipeBuilder(category, result, 1);
    }

    /** shapeless(category, result, count) */
    public static ShapelessRecipeBuilder m_246517_(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(category, result, count);
    }

    /** requires(tag) */
    public ShapelessRecipeBuilder m_206419_(TagKey<Item> tag) {
        JsonObject json = new JsonObject();
        json.addProperty("tag", tag.f_203868_().toString());
        ingredients.add(json);
        return this;
    }

    /** requires(item) */
    public ShapelessRecipeBuilder m_126209_(ItemLike item) {
        ingredients.add(item(item));
        return this;
    }

    @Override
    public ShapelessRecipeBuilder m_126132_(String name, CriterionTriggerInstance trigger) {
        criteria.put(name, trigger);
        return this;
    }

    @Override
    public Item getResult() {
        return result;
    }

    /**
     * Minecraft's save throws IllegalStateException when no unlock criterion was added. This stub
     * has no such check and writes the recipe even when the criteria map is empty.
     */
    @Override
    public void m_126140_(Consumer<FinishedRecipe> out, ResourceLocation id) {
        JsonObject data = new JsonObject();
        data.addProperty("category", bookCategory(category));
        data.add("ingredients", ingredients.deepCopy());
        data.add("result", RecipeBuilder.result(result, count));
        out.accept(new RecipeBuilder.Result(id, new ResourceLocation("crafting_shapeless"), data, criteria, category));
    }

    /** An {"item": id} ingredient. */
    static JsonObject item(ItemLike item) {
        JsonObject json = new JsonObject();
        json.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(item.m_5456_())));
        return json;
    }

    /** determineBookCategory: the crafting book tab of a recipe category. */
    static String bookCategory(RecipeCategory category) {
        return switch (category) {
            case BUILDING_BLOCKS -> "building";
            case TOOLS, COMBAT -> "equipment";
            case REDSTONE -> "redstone";
            default -> "misc";
        };
    }
}
