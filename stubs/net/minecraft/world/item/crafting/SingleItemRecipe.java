// Stand-in for Minecraft's SingleItemRecipe: one ingredient in the container's first slot makes a
// stack (the stonecutter's recipes).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class SingleItemRecipe implements Recipe<Container> {
    private final Ingredient ingredient;
    private final ItemStack result;
    private final ResourceLocation id;
    private final String group;
    private final RecipeType<?> type;
    private final RecipeSerializer<?> serializer;

    public SingleItemRecipe(RecipeType<?> type, RecipeSerializer<?> serializer, ResourceLocation id, String group,
            Ingredient ingredient, ItemStack result) {
        this.type = type;
        this.serializer = serializer;
        this.id = id;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return this.ingredient.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registries) {
        return this.result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return this.result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return this.serializer;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return this.type;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(this.ingredient);
        return list;
    }

    /** Reads {"ingredient": ingredient, "result": id, "count": n}. */
    public static class Serializer<T extends SingleItemRecipe> implements RecipeSerializer<T> {
        private final SingleItemMaker<T> factory;

        protected Serializer(SingleItemMaker<T> factory) {
            this.factory = factory;
        }

        @Override
        public T m_6729_(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
            JsonObject result = new JsonObject();
            result.add("item", json.get("result"));
            // A missing "count" gives 1 here, where the game's stonecutter serializer requires the
            // field.
            if (json.has("count")) result.add("count", json.get("count"));
            return factory.m_44454_(id, group, ingredient, ShapedRecipe.m_151274_(result));
        }

        /** Makes the recipe. */
        protected interface SingleItemMaker<T extends SingleItemRecipe> {
            /** create */
            T m_44454_(ResourceLocation id, String group, Ingredient ingredient, ItemStack result);
        }
    }
}
