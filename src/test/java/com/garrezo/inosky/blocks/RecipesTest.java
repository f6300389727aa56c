package com.garrezo.inosky.blocks;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.Spot;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.init.SkyVillageBlocks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The mod's data-run recipes, as the server loads them and a player uses them. */
class RecipesTest {
    private final ServerLevel level = Spot.overworld();

    /** A 3x3 crafting table grid filled row by row; a null leaves its slot empty. */
    private static CraftingContainer grid(ItemLike... items) {
        // This menu exists only to back the grid, and its two overrides are stubs.
        AbstractContainerMenu menu = new AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack m_7648_(Player player, int slot) {
                return ItemStack.f_41583_;
            }

            @Override
            public boolean m_6875_(Player player) {
                return true;
            }
        };
        CraftingContainer grid = new TransientCraftingContainer(menu, 3, 3);
        // Slot i is row i / 3, column i % 3, so slot 4 is the centre. Slots past the given items
        // stay empty.
        for (int i = 0; i < items.length; i++) {
            grid.m_6836_(i, items[i] == null ? ItemStack.f_41583_ : new ItemStack(items[i]));
        }
        return grid;
    }

    /** What the crafting table's result slot shows for the grid; empty when no recipe matches. */
    private ItemStack craft(CraftingContainer grid) {
        // Only the first matching recipe is assembled.
        return level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level)
                .map(recipe -> recipe.m_5874_(grid, level.m_9598_())).orElse(ItemStack.f_41583_);
    }

    @Test
    void theWaverIsCraftedAndCloudIsCutAndMixed() {
        ItemLike dial = ForgeRegistries.ITEMS.getValue(new ResourceLocation("mineminenomi", "breath_dial"));
        ItemStack waver = craft(grid(
                null, Items.f_42416_, null,
                Blocks.f_50705_, dial, Blocks.f_50705_,
                Blocks.f_50705_, Blocks.f_50705_, Blocks.f_50705_));
        assertTrue(waver.m_150930_(SkyEntities.WAVER_ITEM.get()) && waver.m_41613_() == 1, "the waver's grid made " + waver);
        // The advancement that unlocks it is loaded, under the vanilla recipes root.
        assertNotNull(level.m_7654_().m_129889_().m_136041_(new ResourceLocation("inosky", "recipes/transportation/waver")),
                "the waver's recipe advancement is not loaded");

        ItemLike cut = SkyVillageBlocks.CUT_CLOUD.get();
        // Items sit in slots 0, 4 and 8, a diagonal, so a shapeless recipe must ignore where they
        // lie.
        ItemStack weather = craft(grid(Items.f_42447_, null, null, null, cut, null, null, null, cut));
        assertTrue(weather.m_150930_(SkyVillageBlocks.WEATHER_CLOUD.get().m_5456_()) && weather.m_41613_() == 2, "the scattered shapeless grid made " + weather);

        // A vanilla trapdoor, by the vanilla item tag, is dyed into a shutter.
        SkyVillageBlocks.Paint paint = SkyVillageBlocks.Paint.values()[0];
        // Just slots 0 and 1 are filled.
        ItemStack shutter = craft(grid(ForgeRegistries.ITEMS.getValue(new ResourceLocation("oak_trapdoor")), DyeItem.m_41082_(paint.dye)));
        assertTrue(shutter.m_150930_(SkyVillageBlocks.SHUTTERS.get(paint).get().m_5456_()), "an oak trapdoor and a dye made " + shutter);

        SimpleContainer cutter = new SimpleContainer(new ItemStack(SkyVillageBlocks.CLOUD_PILLAR.get()));
        // A one-slot container holding a single pillar stands in for the stonecutter's input.
        ItemStack wall = level.m_7465_().m_44015_(RecipeType.f_44112_, cutter, level)
                .map(recipe -> recipe.m_5874_(cutter, level.m_9598_())).orElse(ItemStack.f_41583_);
        assertTrue(wall.m_150930_(SkyVillageBlocks.CLOUD_PILLAR_WALL.get().m_5456_()), "the stonecutter made " + wall);
    }

    @Test
    void aShapedPatternMatchesAnywhereAndMirroredButNotShortOrCrowded() {
        ItemLike cloud = SkyBlocks.ISLAND_CLOUD.get();
        ItemLike cut = SkyVillageBlocks.CUT_CLOUD.get();
        // Four cloud in the lower right corner make cloud bricks.
        ItemStack bricks = craft(grid(null, null, null, null, cloud, cloud, null, cloud, cloud));
        assertTrue(bricks.m_150930_(SkyVillageBlocks.CLOUD_BRICK.get().m_5456_()) && bricks.m_41613_() == 4, "the corner made " + bricks);
        // The stairs' steps face the other way.
        ItemStack stairs = craft(grid(null, null, cut, null, cut, cut, cut, cut, cut));
        assertTrue(stairs.m_150930_(SkyVillageBlocks.CUT_CLOUD_STAIRS.get().m_5456_()), "mirrored stairs made " + stairs);
        // The waver without its dial, and four cloud with a fifth beside them.
        assertTrue(craft(grid(null, Items.f_42416_, null, Blocks.f_50705_, null, Blocks.f_50705_,
                Blocks.f_50705_, Blocks.f_50705_, Blocks.f_50705_)).m_41619_(), "a waver without its dial");
        // Slots 0 to 4: a 2x2 at 0, 1, 3, 4 and a fifth cloud in slot 2. The extra item must spoil
        // the match.
        assertTrue(craft(grid(cloud, cloud, cloud, cloud, cloud)).m_41619_(), "five cloud");
    }
}
