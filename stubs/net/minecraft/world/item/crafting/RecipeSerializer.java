// Stand-in for Minecraft's RecipeSerializer: reads a recipe from its JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** SHAPED_RECIPE: minecraft:crafting_shaped */
    RecipeSerializer<ShapedRecipe> f_44076_ = new ShapedRecipe.Serializer();
    /** SHAPELESS_RECIPE: minecraft:crafting_shapeless */
    RecipeSerializer<ShapelessRecipe> f_44077_ = new ShapelessRecipe.Serializer();
    /** STONECUTTER: minecraft:stonecutting */
    RecipeSerializer<StonecutterRecipe> f_44095_ = new SingleItemRecipe.Serializer<>(StonecutterRecipe::new);

    /** SMELTING_RECIPE: {"ingredient": {"item": id} or a list of them, "result": id, "experience": x, "cookingtime": t} */
    RecipeSerializer<SmeltingRecipe> f_44091_ = (id, json) -> {
        // The ingredient is one {"item": id} or a list of them.
        com.google.gson.JsonElement in = json.get("ingredient");
        java.util.List<net.minecraft.world.item.Item> items = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement one : in.isJsonArray() ? in.getAsJsonArray() : java.util.List.of(in)) {
            // Tag entries are not read here, unlike Minecraft's smelting ingredient.
            items.add(item(one.getAsJsonObject().get("item").getAsString()));
        }
        Ingredient ingredient = Ingredient.m_43929_(items.toArray(new net.minecraft.world.item.Item[0]));
        com.google.gson.JsonElement out = json.get("result");
        // A result object's count is ignored here; Minecraft reads it.
        String result = out.isJsonObject() ? out.getAsJsonObject().get("item").getAsString() : out.getAsString();
        float experience = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
        int time = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200;
        String group = json.has("group") ? json.get("group").getAsString() : "";
        return new SmeltingRecipe(id, group, ingredient, new net.minecraft.world.item.ItemStack(item(result)), experience, time);
    };

    /** The registered item of an id. */
    private static net.minecraft.world.item.Item item(String id) {
        net.minecraft.world.item.Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("Unknown item '" + id + "'");
        return item;
    }

    /** fromJson */
    T m_6729_(ResourceLocation id, JsonObject json);
}
