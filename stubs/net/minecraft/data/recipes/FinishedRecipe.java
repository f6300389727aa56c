// Stand-in for Minecraft's FinishedRecipe: a built recipe, ready to be written with its unlock
// advancement.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface FinishedRecipe {
    /** serializeRecipeData: the fields after "type". */
    void serializeRecipeData(JsonObject json);

    /** serializeRecipe: the recipe file. */
    default JsonObject serializeRecipe() {
        JsonObject json = new JsonObject();
        // getType is already an id here; Minecraft's returns the serializer.
        json.addProperty("type", getType().toString());
        serializeRecipeData(json);
        return json;
    }

    /** getId */
    ResourceLocation getId();

    /** getType: the id of the recipe's serializer, e.g. minecraft:crafting_shaped. */
    ResourceLocation getType();

    /** serializeAdvancement: the advancement that unlocks the recipe, or null. */
    @Nullable
    JsonObject serializeAdvancement();

    /** getAdvancementId */
    @Nullable
    ResourceLocation getAdvancementId();
}
