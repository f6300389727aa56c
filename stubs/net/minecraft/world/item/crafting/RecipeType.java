// Stand-in for Minecraft's RecipeType: a kind of recipe, by name.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /** CRAFTING */
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    /** SMELTING */
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");
    /** STONECUTTING */
    RecipeType<StonecutterRecipe> f_44112_ = m_44119_("stonecutting");

    /** simple: a type named by its id */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) {
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
