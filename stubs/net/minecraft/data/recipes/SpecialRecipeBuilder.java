// Stand-in for Minecraft's SpecialRecipeBuilder: a recipe made only of its serializer, written as
// {"type": serializer id, "category": "misc"} with no unlock advancement.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.RegistryManager;

public class SpecialRecipeBuilder {
    private final RecipeSerializer<?> serializer;

    public SpecialRecipeBuilder(RecipeSerializer<?> serializer) {
        this.serializer = serializer;
    }

    /** special */
    public static SpecialRecipeBuilder m_245676_(RecipeSerializer<?> serializer) {
        return new SpecialRecipeBuilder(serializer);
    }

    /** save(out, id) */
    public void m_126359_(Consumer<FinishedRecipe> out, String id) {
        ResourceLocation type = RegistryManager.ACTIVE.getRegistry(Registries.f_256764_).getKey(serializer);
        if (type == null) {
            throw new IllegalStateException("Recipe " + id + " has an unregistered serializer");
        }
        JsonObject data = new JsonObject();
        data.addProperty("category", "misc");
        ResourceLocation recipeId = new ResourceLocation(id);
        out.accept(new RecipeBuilder.Result(recipeId, type, data, (JsonObject) null, (ResourceLocation) null));
    }
}
