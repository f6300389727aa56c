// Stand-in for Minecraft's StonecutterRecipe: a stonecutter's cut of one block into others.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class StonecutterRecipe extends SingleItemRecipe {
    public StonecutterRecipe(ResourceLocation id, String group, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44112_, RecipeSerializer.f_44095_, id, group, ingredient, result);
    }
}
