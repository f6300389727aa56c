// Stand-in for Minecraft's RecipeProvider: collects the mod's recipes and writes each to
// data/<ns>/recipes/<path>.json, with its unlock advancement.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput.PathProvider recipePathProvider;
    protected final PackOutput.PathProvider advancementPathProvider;

    public RecipeProvider(PackOutput output) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipes");
        this.advancementPathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancements");
    }

    /** buildRecipes */
    protected abstract void m_245200_(Consumer<FinishedRecipe> out);

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        Set<ResourceLocation> ids = new HashSet<>();
        // Each recipe and its advancement are written at once, inside this callback, and run hands
        // back a future that is already complete; Minecraft gathers one future per write and
        // returns one that completes when all of them do.
        m_245200_(recipe -> {
            if (!ids.add(recipe.getId())) {
                throw new IllegalStateException("Duplicate recipe " + recipe.getId());
            }
            DataProvider.saveStable(output, recipe.serializeRecipe(), recipePathProvider.json(recipe.getId()));
            JsonObject advancement = recipe.serializeAdvancement();
            if (advancement != null) {
                DataProvider.saveStable(output, advancement, advancementPathProvider.json(recipe.getAdvancementId()));
            }
        });
        return CompletableFuture.completedFuture(null);
    }

    /** slab: six slabs from a row of three. */
    protected static void m_246658_(Consumer<FinishedRecipe> out, RecipeCategory category, ItemLike slab,
                                    ItemLike material) {
        ShapedRecipeBuilder.m_246608_(category, slab, 6).m_126127_('#', material).m_126130_("###")
                .m_126132_(m_176602_(material), m_125977_(material)).m_176498_(out);
    }

    /** stairBuilder: four stairs from six blocks. */
    protected static RecipeBuilder m_176710_(ItemLike stairs, Ingredient material) {
        return ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, stairs, 4).m_126124_('#', material)
                .m_126130_("#  ").m_126130_("## ").m_126130_("###");
    }

    /** wall: six walls from two rows of three. */
    protected static void m_246382_(Consumer<FinishedRecipe> out, RecipeCategory category, ItemLike wall,
                                    ItemLike material) {
        ShapedRecipeBuilder.m_246608_(category, wall, 6).m_126127_('#', material).m_126130_("###").m_126130_("###")
                .m_126132_(m_176602_(material), m_125977_(material)).m_176498_(out);
    }

    /** has(item): the player holds the item. */
    protected static InventoryChangeTrigger.TriggerInstance m_125977_(ItemLike item) {
        return InventoryChangeTrigger.TriggerInstance.m_43197_(ItemPredicate.Builder.m_45068_().m_151445_(item).m_45077_());
    }

    /** has(tag): the player holds an item of the tag. */
    protected static InventoryChangeTrigger.TriggerInstance m_206406_(TagKey<Item> tag) {
        return InventoryChangeTrigger.TriggerInstance.m_43197_(ItemPredicate.Builder.m_45068_().of(tag).m_45077_());
    }

    /** getHasName: "has_" and the item's path. */
    protected static String m_176602_(ItemLike item) {
        return "has_" + getItemName(item);
    }

    /** getItemName: the item's registry path. */
    protected static String getItemName(ItemLike item) {
        return ForgeRegistries.ITEMS.getKey(item.m_5456_()).m_135815_();
    }

    /** getConversionRecipeName: "<result>_from_<material>". */
    protected static String m_176517_(ItemLike result, ItemLike material) {
        return getItemName(result) + "_from_" + getItemName(material);
    }
}
