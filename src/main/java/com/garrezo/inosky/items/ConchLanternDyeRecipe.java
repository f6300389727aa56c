/*
 * Dyes a conch lantern by turning one lantern plus one dye into a single lantern whose item tag
 * holds the dye's tint. assemble holds every placement rule, and matches only checks whether
 * assemble yields a non-empty stack, so the two always agree.
 */
package com.garrezo.inosky.items;

import com.garrezo.inosky.blocks.ConchLanternBlock;
import com.garrezo.inosky.init.SkyLanterns;
import com.garrezo.inosky.init.SkyVillageBlocks;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** A lantern and a dye in the grid give the matching tint, in the block's {@code BlockStateTag}. */
public class ConchLanternDyeRecipe extends CustomRecipe {

  public ConchLanternDyeRecipe(ResourceLocation id, CraftingBookCategory category) {
    super(id, category);
  }

  public boolean matches(CraftingContainer grid, Level level) {
    // A grid matches exactly when assemble would give something, so the rules are not written
    // twice.
    return !assemble(grid, level.m_9598_()).m_41619_();
  }

  public ItemStack assemble(CraftingContainer grid, RegistryAccess registries) {
    ItemStack lantern = ItemStack.f_41583_;
    DyeItem dye = null;
    for (int i = 0; i < grid.m_6643_(); i++) {
      ItemStack stack = grid.m_8020_(i);
      if (!stack.m_41619_()) {
        // A second lantern fails this test because lantern is already set, then fails the dye test
        // and falls to the else branch.
        if (stack.m_150930_(SkyVillageBlocks.CONCH_LANTERN.get().m_5456_()) && lantern.m_41619_()) {
          lantern = stack;
        }
        else if (stack.m_41720_() instanceof DyeItem found && dye == null) {
          dye = found;
        }
        else {
          // Any other item, or a duplicate lantern or dye, rejects the whole grid; for example
          // lantern + red dye + blue dye gives the empty stack.
          return ItemStack.f_41583_;
        }
      }
    }
    // Empty slots alone, or only one of the two ingredients, also give nothing.
    if (lantern.m_41619_() || dye == null) {
      return ItemStack.f_41583_;
    }
    // A one-item copy of the lantern, so the result is a single lantern even if the slot held
    // more.
    ItemStack out = lantern.m_255036_(1);
    CompoundTag state = new CompoundTag();
    // The tint is stored under the block property's name, as the serialized name of the tint
    // chosen for the dye's colour.
    state.m_128359_(ConchLanternBlock.TINT.m_61708_(), ConchLanternBlock.Tint.of(dye.m_41089_()).m_7912_());
    // Replaces any BlockStateTag already on the copy, so the new tint overrides an earlier one.
    out.m_41700_("BlockStateTag", state);
    return out;
  }

  @Override
  public boolean m_8004_(int width, int height) {
    // Any grid with two or more slots fits, even a 2x1 one.
    return width * height >= 2;
  }

  @Override
  public RecipeSerializer<?> m_7707_() {
    return SkyLanterns.DYE_RECIPE.get();
  }

  @Override
  public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) {
    return assemble(grid, registries);
  }

  @Override
  public boolean m_5818_(CraftingContainer grid, Level level) {
    return matches(grid, level);
  }
}
