// Stand-in for Minecraft's RecipeBuilder: the common part of the recipe builders, which keep what
// they are given until saved.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public interface RecipeBuilder {
    /** unlockedBy */
    RecipeBuilder m_126132_(String name, CriterionTriggerInstance trigger);

    /** getResult */
    Item getResult();

    /** save(out, id) */
    void m_126140_(Consumer<FinishedRecipe> out, ResourceLocation id);

    /** save(out): under the result's own id. */
    default void m_176498_(Consumer<FinishedRecipe> out) {
        m_126140_(out, getDefaultRecipeId(getResult()));
    }

    /** getDefaultRecipeId */
    static ResourceLocation getDefaultRecipeId(ItemLike result) {
        return ForgeRegistries.ITEMS.getKey(result.m_5456_());
    }

    /** The {"item": id, "count": n} of a result; the count is left out when 1. */
    static JsonObject result(Item item, int count) {
        JsonObject json = new JsonObject();
        json.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        if (count > 1) {
            json.addProperty("count", count);
        }
        return json;
    }

    /**
     * The advancement that unlocks a recipe: the builder's criteria or having the recipe, any one
     * of them.
     */
    static JsonObject unlockAdvancement(ResourceLocation recipe, Map<String, CriterionTriggerInstance> criteria) {
        if (criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + recipe);
        }
        Map<String, Criterion> all = new LinkedHashMap<>();
        JsonObject unlocked = new JsonObject();
        unlocked.addProperty("trigger", "minecraft:recipe_unlocked");
        JsonObject conditions = new JsonObject();
        conditions.addProperty("recipe", recipe.toString());
        unlocked.add("conditions", conditions);
        criteria.forEach((name, trigger) -> all.put(name, new Criterion(trigger)));
        JsonObject json = new JsonObject();
        json.addProperty("parent", "minecraft:recipes/root");
        JsonObject criteriaJson = new JsonObject();
        criteriaJson.add("has_the_recipe", unlocked);
        all.forEach((name, criterion) -> criteriaJson.add(name, criterion.serializeToJson()));
        json.add("criteria", criteriaJson);
        JsonArray group = new JsonArray();
        group.add("has_the_recipe");
        all.keySet().forEach(group::add);
        JsonArray requirements = new JsonArray();
        requirements.add(group);
        json.add("requirements", requirements);
        JsonObject rewards = new JsonObject();
        JsonArray recipes = new JsonArray();
        recipes.add(recipe.toString());
        rewards.add("recipes", recipes);
        json.add("rewards", rewards);
        return json;
    }

    /**
     * A finished recipe made of its serializer id, its fields and its unlock advancement, written
     * under recipes/ and advancements/recipes/<folder>/.
     */
    record Result(ResourceLocation getId, ResourceLocation getType, JsonObject data, JsonObject advancement,
                  ResourceLocation getAdvancementId) implements FinishedRecipe {
        Result(ResourceLocation id, ResourceLocation type, JsonObject data, Map<String, CriterionTriggerInstance> criteria,
               RecipeCategory category) {
            this(id, type, data, unlockAdvancement(id, criteria),
                    new ResourceLocation(id.m_135827_(), "recipes/" + category.getFolderName() + "/" + id.m_135815_()));
        }

        @Override
        public void serializeRecipeData(JsonObject json) {
            data.entrySet().forEach(entry -> json.add(entry.getKey(), entry.getValue()));
        }

        @Override
        public JsonObject serializeAdvancement() {
            return advancement;
        }
    }
}
