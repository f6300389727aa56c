// Stand-in for Minecraft's ShapelessRecipe: ingredients put anywhere in the crafting grid, in any
// order, one stack for each.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result,
            NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    /** matches: as many stacks in the grid as ingredients, each stack taken by its own ingredient. */
    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < grid.m_6643_(); slot++) {
            if (!grid.m_8020_(slot).m_41619_()) stacks.add(grid.m_8020_(slot));
        }
        if (stacks.size() != ingredients.size()) return false;
        int[] takenBy = new int[ingredients.size()];
        Arrays.fill(takenBy, -1);
        for (int stack = 0; stack < stacks.size(); stack++) {
            if (!place(stacks, stack, takenBy, new boolean[ingredients.size()])) return false;
        }
        return true;
    }

    /**
     * Gives the stack an ingredient that takes it, moving the stack already there to another of
     * its ingredients if need be (so an ingredient a tag and an item both take doesn't block).
     */
    private boolean place(List<ItemStack> stacks, int stack, int[] takenBy, boolean[] tried) {
        for (int ingredient = 0; ingredient < ingredients.size(); ingredient++) {
            if (tried[ingredient] || !ingredients.get(ingredient).test(stacks.get(stack))) continue;
            tried[ingredient] = true;
            if (takenBy[ingredient] < 0 || place(stacks, takenBy[ingredient], takenBy, tried)) {
                takenBy[ingredient] = stack;
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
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
        return RecipeSerializer.f_44077_;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    /** Reads {"ingredients": [ingredient...], "result": {...}}. */
    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            json.getAsJsonArray("ingredients").forEach(one -> ingredients.add(Ingredient.m_43917_(one)));
            // An empty or over-long list throws IllegalArgumentException here, where the game
            // throws Gson's JsonParseException.
            if (ingredients.isEmpty()) throw new IllegalArgumentException("No ingredients for shapeless recipe " + id);
            if (ingredients.size() > 9) throw new IllegalArgumentException("Too many ingredients for shapeless recipe " + id);
            String group = json.has("group") ? json.get("group").getAsString() : "";
            return new ShapelessRecipe(id, group, ShapedRecipe.category(json), ShapedRecipe.m_151274_(json.getAsJsonObject("result")),
                    ingredients);
        }
    }
}
