/*
 * Generates the mod's recipe data: crafting, smelting, stonecutting and special recipes for the
 * cloud, shell-tile, painted, Birka and other village blocks. The overridden entry method builds
 * each recipe with the vanilla builders and passes it to the consumer `out`. It then calls `waver`
 * and `birka` with the same consumer. The `stonecut` helpers wrap `SingleItemRecipeBuilder` with
 * an explicit id, and `frieze` repeats one dye-ring shape. No state is shared beyond that consumer
 * and the registry entries read through `get()`, so those entries have to be available when
 * generation runs.
 */
package com.garrezo.inosky.datagen;

import com.garrezo.inosky.blocks.SkyDialBlock;
import com.garrezo.inosky.init.SkyBirkaBlocks;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyDials;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;

import java.util.function.Consumer;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.data.recipes.SingleItemRecipeBuilder;
import net.minecraft.data.recipes.SpecialRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Recipe provider whose only input is the pack output handed to the vanilla base class.
 */
public class SkyRecipes extends RecipeProvider {
    public SkyRecipes(PackOutput output) {
        super(output);
    }

    /**
     * Entry point the base provider calls with the recipe sink; every recipe is written by calling
     * `m_176498_` or `m_126140_`/`m_126359_` on `out`, so a builder left without one of those
     * emits nothing.
     */
    @Override
    protected void m_245200_(Consumer<FinishedRecipe> out) {
        // Cloud-building chain: island cloud makes cloud brick, brick makes cut cloud, and cut
        // cloud feeds the slab, stairs, pillar and tile recipes below.
        ItemLike cloud = SkyBlocks.ISLAND_CLOUD.get();
        ItemLike brick = SkyVillageBlocks.CLOUD_BRICK.get();
        ItemLike cut = SkyVillageBlocks.CUT_CLOUD.get();
        ItemLike slab = SkyVillageBlocks.CUT_CLOUD_SLAB.get();
        ItemLike pillar = SkyVillageBlocks.CLOUD_PILLAR.get();
        ItemLike wall = SkyVillageBlocks.CLOUD_PILLAR_WALL.get();

        ItemLike tile = SkyVillageBlocks.SHELL_TILE.get();
        ItemLike stairs = SkyVillageBlocks.SHELL_TILE_STAIRS.get();

        // A 2x2 square of four island clouds gives four bricks, so the crafting path keeps the
        // count at one to one.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, brick, 4)
                .m_126130_("##")
                .m_126130_("##")
                .m_126127_('#', cloud)
                .m_126132_(m_176602_(cloud), m_125977_(cloud))
                .m_176498_(out);
        // The same 2x2 pattern turns four bricks into four cut cloud, again one to one.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, cut, 4)
                .m_126130_("##")
                .m_126130_("##")
                .m_126127_('#', brick)
                .m_126132_(m_176602_(brick), m_125977_(brick))
                .m_176498_(out);
        m_246658_(out, RecipeCategory.BUILDING_BLOCKS, slab, cut);

        ItemLike cutStairs = SkyVillageBlocks.CUT_CLOUD_STAIRS.get();
        m_176710_(cutStairs, Ingredient.m_43929_(cut))
                .m_126132_(m_176602_(cut), m_125977_(cut))
                .m_176498_(out);

        // A vertical column of two cut cloud gives two pillars.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, pillar, 2)
                .m_126130_("#")
                .m_126130_("#")
                .m_126127_('#', cut)
                .m_126132_(m_176602_(cut), m_125977_(cut))
                .m_176498_(out);
        m_246382_(out, RecipeCategory.DECORATIONS, wall, pillar);

        // Stonecutter alternatives. Cut cloud can come straight from island cloud or from brick,
        // matching the one-to-one crafting chain. The slab yields two per cut block.
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, brick, cloud);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, cut, cloud);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, cut, brick);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, slab, cut, 2);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, cutStairs, cut);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, pillar, cut);
        stonecut(out, RecipeCategory.DECORATIONS, wall, pillar);

        // Cooking recipe from island cloud to cloud glass, with 0.1 experience and a 200-tick
        // cooking time; the rose window in `birka` depends on this glass.
        SimpleCookingRecipeBuilder.m_246179_(Ingredient.m_43929_(cloud), RecipeCategory.BUILDING_BLOCKS, SkyVillageBlocks.CLOUD_GLASS.get(), 0.1F, 200)
                .m_126132_(m_176602_(cloud), m_125977_(cloud))
                .m_176498_(out);

        // Eight cut cloud around one centre item give eight shell tiles; the coloured variants
        // below repeat this ring with a dye in the centre.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, tile, 8)
                .m_126130_("###")
                .m_126130_("#D#")
                .m_126130_("###")
                .m_126127_('#', cut)
                .m_126127_('D', Items.f_42492_)
                .m_126132_(m_176602_(cut), m_125977_(cut))
                .m_176498_(out);
        m_176710_(stairs, Ingredient.m_43929_(tile))
                .m_126132_(m_176602_(tile), m_125977_(tile))
                .m_176498_(out);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, stairs, tile);

        // Each `ShellColour` value gets its own ring recipe, stairs recipe and stonecutter stairs
        // recipe, with the centre taken from the dye item of `colour.dye`. The maps
        // `COLOURED_SHELL_TILES` and `COLOURED_SHELL_TILE_STAIRS` must hold an entry for every
        // colour, or `get(colour)` returns null before `.get()` is called.
        for (SkyVillageBlocks.ShellColour colour : SkyVillageBlocks.ShellColour.values()) {
            ItemLike coloured = SkyVillageBlocks.COLOURED_SHELL_TILES.get(colour).get();
            ItemLike colouredStairs = SkyVillageBlocks.COLOURED_SHELL_TILE_STAIRS.get(colour).get();
            ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, coloured, 8)
                    .m_126130_("###")
                    .m_126130_("#D#")
                    .m_126130_("###")
                    .m_126127_('#', cut)
                    .m_126127_('D', DyeItem.m_41082_(colour.dye))
                    .m_126132_(m_176602_(cut), m_125977_(cut))
                    .m_176498_(out);
            m_176710_(colouredStairs, Ingredient.m_43929_(coloured))
                    .m_126132_(m_176602_(coloured), m_125977_(coloured))
                    .m_176498_(out);
            stonecut(out, RecipeCategory.BUILDING_BLOCKS, colouredStairs, coloured);
        }

        // For each `Paint`, shutters and painted doors are shapeless: one item from the given tag
        // plus the paint's dye. The unlock criterion is keyed on the tag rather than on one item.
        for (SkyVillageBlocks.Paint paint : SkyVillageBlocks.Paint.values()) {
            ShapelessRecipeBuilder.m_245498_(RecipeCategory.REDSTONE, SkyVillageBlocks.SHUTTERS.get(paint).get())
                    .m_206419_(ItemTags.f_13178_)
                    .m_126209_(DyeItem.m_41082_(paint.dye))
                    .m_126132_("has_trapdoor", m_206406_(ItemTags.f_13178_))
                    .m_176498_(out);
            ShapelessRecipeBuilder.m_245498_(RecipeCategory.REDSTONE, SkyVillageBlocks.PAINTED_DOORS.get(paint).get())
                    .m_206419_(ItemTags.f_13173_)
                    .m_126209_(DyeItem.m_41082_(paint.dye))
                    .m_126132_("has_door", m_206406_(ItemTags.f_13173_))
                    .m_176498_(out);
        }

        // Two cut cloud plus one extra item give two weather clouds, shapeless.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.DECORATIONS, SkyVillageBlocks.WEATHER_CLOUD.get(), 2)
                .m_126209_(cut)
                .m_126209_(cut)
                .m_126209_(Items.f_42447_)
                .m_126132_(m_176602_(cut), m_125977_(cut))
                .m_176498_(out);

        // The lamp kind of dial is both an ingredient and the unlock trigger for the conch
        // lantern.
        Item lamp = SkyDials.ITEMS.get(SkyDialBlock.Kind.LAMP).get();
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.DECORATIONS, SkyVillageBlocks.CONCH_LANTERN.get())
                .m_126209_(SkyLanterns.CONCH.get())
                .m_126209_(lamp)
                .m_126132_(m_176602_(lamp), m_125977_(lamp))
                .m_176498_(out);

        // Special recipes carry no result item, so each is saved under an explicit id in the
        // inosky namespace.
        SpecialRecipeBuilder.m_245676_(SkyLanterns.DYE_RECIPE.get())
                .m_126359_(out, "inosky:conch_lantern_dye");

        SpecialRecipeBuilder.m_245676_(SkyUrns.RECIPE.get())
                .m_126359_(out, "inosky:vearth_urn");

        // One row, with an item on each side of a centre item, gives six awning cloth.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, SkyVillageBlocks.AWNING_CLOTH.get(), 6)
                .m_126130_("RWR")
                .m_126127_('R', Items.f_41937_)
                .m_126127_('W', Items.f_41870_)
                .m_126132_(m_176602_(Items.f_41870_), m_125977_(Items.f_41870_))
                .m_176498_(out);

        // Each coloured awning uses the same row shape as the plain one. The side item is looked
        // up in the item registry by the string from `m_41065_` of the paint's dye with `_wool`
        // appended. That string has no namespace, so it falls in the default namespace.
        SkyVillageBlocks.COLOURED_AWNINGS.forEach((awningPaint, awning) -> ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, awning.get(), 6)
                .m_126130_("CWC")
                .m_126127_('C', ForgeRegistries.ITEMS.getValue(new ResourceLocation(awningPaint.dye.m_41065_() + "_wool")))
                .m_126127_('W', Items.f_41870_)
                .m_126132_(m_176602_(Items.f_41870_), m_125977_(Items.f_41870_))
                .m_176498_(out));

        // A plus-shaped ring of four items around a centre item gives four gilded stone bricks.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, SkyVillageBlocks.GILDED_STONE_BRICKS.get(), 4)
                .m_126130_(" # ")
                .m_126130_("#N#")
                .m_126130_(" # ")
                .m_126127_('#', Items.f_42018_)
                .m_126127_('N', Items.f_42587_)
                .m_126132_(m_176602_(Items.f_42587_), m_125977_(Items.f_42587_))
                .m_176498_(out);

        // The bottom two rows take any item from the `ItemTags` tag in `P`; the top row puts one
        // item between two of the centre item used for the gilded bricks.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.DECORATIONS, SkyVillageBlocks.SHRINE_PLAQUE.get())
                .m_126130_("NIN")
                .m_126130_("PPP")
                .m_126130_("PPP")
                .m_126127_('N', Items.f_42587_)
                .m_126127_('I', Items.f_42532_)
                .m_206416_('P', ItemTags.f_13168_)
                .m_126132_(m_176602_(Items.f_42532_), m_125977_(Items.f_42532_))
                .m_176498_(out);

        // The rows are symmetric top to bottom, with an empty middle slot between two tag items.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.DECORATIONS, SkyVillageBlocks.THUNDER_DRUM.get())
                .m_126130_("NLN")
                .m_126130_("P P")
                .m_126130_("NLN")
                .m_126127_('N', Items.f_42587_)
                .m_126127_('L', Items.f_42454_)
                .m_206416_('P', ItemTags.f_13168_)
                .m_126132_(m_176602_(Items.f_42454_), m_125977_(Items.f_42454_))
                .m_176498_(out);

        // The two helpers add their recipes after all the village recipes, to the same consumer.
        waver(out);
        birka(out);
    }

    /**
     * Birka blocks come from the ashen and scorched clouds. They are cooked into plaster, and
     * plaster is then crafted or cut into slabs, bricks and stairs.
     */
    private static void birka(Consumer<FinishedRecipe> out) {
        ItemLike ashen = SkyBlocks.ASHEN_CLOUD.get();
        ItemLike scorched = SkyBlocks.SCORCHED_CLOUD.get();
        ItemLike plaster = SkyBirkaBlocks.PLASTER.get();
        ItemLike plasterSlab = SkyBirkaBlocks.PLASTER_SLAB.get();
        ItemLike brick = SkyBirkaBlocks.BRICK.get();
        ItemLike brickSlab = SkyBirkaBlocks.BRICK_SLAB.get();
        ItemLike brickStairs = SkyBirkaBlocks.BRICK_STAIRS.get();

        // Either cloud cooks to plaster. A separate unlock criterion is added for each input, so
        // holding either one unlocks the recipe.
        SimpleCookingRecipeBuilder.m_246179_(Ingredient.m_43929_(ashen, scorched), RecipeCategory.BUILDING_BLOCKS, plaster, 0.1F, 200)
                .m_126132_(m_176602_(ashen), m_125977_(ashen))
                .m_126132_(m_176602_(scorched), m_125977_(scorched))
                .m_176498_(out);
        m_246658_(out, RecipeCategory.BUILDING_BLOCKS, plasterSlab, plaster);
        // A 2x2 of plaster gives four bricks, the same ratio as the cloud brick recipe.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, brick, 4)
                .m_126130_("##")
                .m_126130_("##")
                .m_126127_('#', plaster)
                .m_126132_(m_176602_(plaster), m_125977_(plaster))
                .m_176498_(out);
        m_246658_(out, RecipeCategory.BUILDING_BLOCKS, brickSlab, brick);
        m_176710_(brickStairs, Ingredient.m_43929_(brick))
                .m_126132_(m_176602_(brick), m_125977_(brick))
                .m_176498_(out);

        // On the stonecutter, slabs give two per block, while bricks and stairs give one.
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, plasterSlab, plaster, 2);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, brick, plaster);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, brickSlab, brick, 2);
        stonecut(out, RecipeCategory.BUILDING_BLOCKS, brickStairs, brick);

        // Three friezes share one shape and differ only in the centre item.
        frieze(out, SkyBirkaBlocks.CHEVRON_FRIEZE.get(), Items.f_42497_, plaster);
        frieze(out, SkyBirkaBlocks.DIAMOND_FRIEZE.get(), Items.f_42494_, plaster);
        frieze(out, SkyBirkaBlocks.CROSS_FRIEZE.get(), Items.f_42536_, plaster);

        // Four plaster around one cloud glass give four rose windows.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, SkyBirkaBlocks.ROSE_WINDOW.get(), 4)
                .m_126130_(" # ")
                .m_126130_("#G#")
                .m_126130_(" # ")
                .m_126127_('#', plaster)
                .m_126127_('G', SkyVillageBlocks.CLOUD_GLASS.get())
                .m_126132_(m_176602_(plaster), m_125977_(plaster))
                .m_176498_(out);
    }

    /**
     * Eight plaster ringed around the `dye` item give eight of `frieze`. Plaster is also the
     * unlock trigger, so the recipe appears before the centre item is owned.
     */
    private static void frieze(Consumer<FinishedRecipe> out, ItemLike frieze, ItemLike dye, ItemLike plaster) {
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, frieze, 8)
                .m_126130_("###")
                .m_126130_("#D#")
                .m_126130_("###")
                .m_126127_('#', plaster)
                .m_126127_('D', dye)
                .m_126132_(m_176602_(plaster), m_125977_(plaster))
                .m_176498_(out);
    }

    /**
     * The waver item needs a dial item registered by another mod. Both the `D` key and the unlock
     * criterion use the item found under that id.
     */
    private static void waver(Consumer<FinishedRecipe> out) {
        ItemLike dial = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", "breath_dial"));
        ShapedRecipeBuilder.m_245327_(RecipeCategory.TRANSPORTATION, SkyEntities.WAVER_ITEM.get())
                .m_126130_(" I ")
                .m_126130_("PDP")
                .m_126130_("PPP")
                .m_126127_('I', Items.f_42416_)
                .m_126127_('D', dial)
                .m_206416_('P', ItemTags.f_13168_)
                .m_126132_(m_176602_(dial), m_125977_(dial))
                .m_176498_(out);
    }

    /**
     * Shorthand for a stonecutter recipe that yields one result per input.
     */
    private static void stonecut(Consumer<FinishedRecipe> out, RecipeCategory category, ItemLike result, ItemLike base) {
        stonecut(out, category, result, base, 1);
    }

    /**
     * Writes the stonecutter recipe under an explicit id in the inosky namespace. The id is built
     * from `m_176517_` of `result` and `base` plus `_stonecutting`, so it stays apart from the id
     * the crafting recipe for the same result gets. For example, cut cloud from island cloud and
     * cut cloud from brick are two calls whose ids differ through `base`.
     */
    private static void stonecut(Consumer<FinishedRecipe> out, RecipeCategory category, ItemLike result, ItemLike base, int count) {
        SingleItemRecipeBuilder.m_246944_(Ingredient.m_43929_(base), category, result, count)
                .m_126132_(m_176602_(base), m_125977_(base))
                .m_126140_(out, new ResourceLocation("inosky", m_176517_(result, base) + "_stonecutting"));
    }
}
