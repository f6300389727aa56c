// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: makes a special recipe from its id and category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : "misc";
        CraftingBookCategory category;
        try {
            // Matches in any case here, so "BUILDING" gives BUILDING, where the game reads only
            // the lowercase name and falls back to MISC.
            category = CraftingBookCategory.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            category = CraftingBookCategory.MISC;
        }
        return constructor.m_247223_(id, category);
    }

    /** Makes the recipe. */
    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        /** create */
        T m_247223_(ResourceLocation id, CraftingBookCategory category);
    }
}
