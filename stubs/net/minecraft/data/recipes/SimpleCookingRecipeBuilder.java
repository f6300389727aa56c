// Stand-in for Minecraft's SimpleCookingRecipeBuilder: keeps the input, result, experience and time,
// and writes them as a minecraft:smelting recipe.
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

public class SimpleCookingRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final Ingredient ingredient;
    private final float experience;
    private final int cookingTime;
    private final ResourceLocation type;
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    private SimpleCookingRecipeBuilder(RecipeCategory category, ItemLike result, Ingredient ingredient,
                                       float experience, int cookingTime, ResourceLocation type) {
        this.category = category;
        this.result = result.m_5456_();
        this.ingredient = ingredient;
        this.experience = experience;
        this.cookingTime = cookingTime;
        this.type = type;
    }

    /** smelting */
    public static SimpleCookingRecipeBuilder m_246179_(Ingredient ingredient, RecipeCategory category, ItemLike result,
                                                       float experience, int cookingTime) {
        return new SimpleCookingRecipeBuilder(category, result, ingredient, experience, cookingTime,
                new ResourceLocation("smelting"));
    }

    @Override
    public SimpleCookingRecipeBuilder m_126132_(String name, CriterionTriggerInstance trigger) {
        criteria.put(name, trigger);
        return this;
    }

    @Override
    public Item getResult() {
        return result;
    }

    /**
     * There is no check here that an unlock criterion was added. Minecraft's save throws
     * IllegalStateException without one.
     */
    @Override
    public void m_126140_(Consumer<FinishedRecipe> out, ResourceLocation id) {
        JsonObject data = new JsonObject();
        // Minecraft picks this from the result item: food if the item is edible, blocks if it is a
        // block item. It does not use the RecipeCategory, as this stub does.
        data.addProperty("category", switch (category) {
            case FOOD -> "food";
            case BUILDING_BLOCKS, DECORATIONS -> "blocks";
            default -> "misc";
        });
        data.add("ingredient", ingredient.toJson());
        data.addProperty("result", String.valueOf(ForgeRegistries.ITEMS.getKey(result)));
        data.addProperty("experience", experience);
        data.addProperty("cookingtime", cookingTime);
        out.accept(new RecipeBuilder.Result(id, type, data, criteria, category));
    }
}
