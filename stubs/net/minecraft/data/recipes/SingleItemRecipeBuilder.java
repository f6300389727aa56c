// Stand-in for Minecraft's SingleItemRecipeBuilder: keeps the input, result and count, and writes
// them as a minecraft:stonecutting recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class SingleItemRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final Ingredient ingredient;
    private final int count;
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    public SingleItemRecipeBuilder(RecipeCategory category, Ingredient ingredient, ItemLike result, int count) {
        this.category = category;
        this.result = result.m_5456_();
        this.ingredient = ingredient;
        this.count = count;
    }

    /** stonecutting(ingredient, category, result, count) */
    public static SingleItemRecipeBuilder m_246944_(Ingredient ingredient, RecipeCategory category, ItemLike result,
                                                    int count) {
        return new SingleItemRecipeBuilder(category, ingredient, result, count);
    }

    @Override
    public SingleItemRecipeBuilder m_126132_(String name, CriterionTriggerInstance trigger) {
        criteria.put(name, trigger);
        return this;
    }

    @Override
    public Item getResult() {
        return result;
    }

    /**
     * Minecraft's save throws IllegalStateException when no unlock criterion was added. This stub
     * writes the recipe even when the criteria are empty.
     */
    @Override
    public void m_126140_(Consumer<FinishedRecipe> out, ResourceLocation id) {
        JsonObject data = new JsonObject();
        data.add("ingredient", ingredient.toJson());
        data.addProperty("result", String.valueOf(ForgeRegistries.ITEMS.getKey(result)));
        data.addProperty("count", count);
        out.accept(new RecipeBuilder.Result(id, new ResourceLocation("stonecutting"), data, criteria, category));
    }
}
