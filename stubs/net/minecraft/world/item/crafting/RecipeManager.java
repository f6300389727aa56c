// Stand-in for Minecraft's RecipeManager: the loaded recipes, by id, and the first that matches.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    /** replaceRecipes: the recipes a data pack load gives */
    public synchronized void m_44024_(Iterable<Recipe<?>> recipes) {
        byId.clear();
        // A repeated id keeps the later recipe here; Minecraft throws on a duplicate.
        for (Recipe<?> recipe : recipes) byId.put(recipe.m_6423_(), recipe);
    }

    /** getRecipeFor: the first recipe of the type that matches */
    @SuppressWarnings("unchecked")
    public synchronized <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : byId.values()) {
            if (recipe.m_6671_() == type && ((T) recipe).m_5818_(container, level)) return Optional.of((T) recipe);
        }
        return Optional.empty();
    }

    /** byKey */
    public synchronized Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** getRecipes */
    public synchronized Collection<Recipe<?>> m_44051_() {
        return new ArrayList<>(byId.values());
    }
}
