/*
 * Builds an urn from a 3x3 crafting grid. matches checks the layout: the centre item, empty
 * corners, and a valid piece on every side. assemble then reads the four side motifs in a fixed
 * order and hands them to the block entity's item builder. The recipe fits only a 3x3 grid, so it
 * never shows in a 2x2 inventory grid.
 */
package com.garrezo.inosky.items;

import com.garrezo.inosky.blocks.VearthUrnBlockEntity;
import com.garrezo.inosky.init.SkyUrns;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * A 3x3 recipe: the centre item with four side pieces and empty corners gives an urn carrying
 * the motifs of the side pieces.
 */
public class VearthUrnRecipe extends CustomRecipe {
  /** Grid slots of the four side pieces, in the order their motifs are read. */
  private static final int[] SIDES = {1, 3, 5, 7};
  /**
   * Index 4 is the middle of a row-major 3x3 grid.
   */
  private static final int CENTRE = 4;
  /**
   * Every corner must be empty for a match.
   */
  private static final int[] CORNERS = {0, 2, 6, 8};

  public VearthUrnRecipe(ResourceLocation id, CraftingBookCategory category) {
    super(id, category);
  }

  public boolean matches(CraftingContainer grid, Level level) {
    // Grids of any other shape are rejected before any slot index is read.
    if (grid.m_39347_() != 3 || grid.m_39346_() != 3 || !grid.m_8020_(CENTRE).m_150930_(Items.f_42329_)) {
      return false;
    }
    for (int corner : CORNERS) {
      if (!grid.m_8020_(corner).m_41619_()) {
        return false;
      }
    }
    for (int side : SIDES) {
      ItemStack stack = grid.m_8020_(side);
      // A side passes if it is the accepted plain item or SkyUrns gives it a motif; anything else
      // fails the whole grid.
      if (!stack.m_150930_(Items.f_42460_) && SkyUrns.motifOf(stack) == null) {
        return false;
      }
    }
    return true;
  }

  public ItemStack assemble(CraftingContainer grid, RegistryAccess registries) {
    // Motifs are stored in SIDES order: top, left, right, bottom.
    SkyUrns.Motif[] sides = new SkyUrns.Motif[4];
    for (int i = 0; i < 4; i++) {
      // A side that passed only as the plain item gets whatever motifOf returns for it.
      sides[i] = SkyUrns.motifOf(grid.m_8020_(SIDES[i]));
    }
    // No checks are repeated here; the layout is trusted from matches.
    return VearthUrnBlockEntity.item(sides);
  }

  /** The plain urn item, without motifs. */
  @Override
  public ItemStack m_8043_(RegistryAccess registries) {
    // The plain urn, used where a fixed result is needed instead of the grid's.
    return new ItemStack(SkyUrns.VEARTH_URN_ITEM.get());
  }

  @Override
  public boolean m_8004_(int width, int height) {
    // A 3x3 grid is required, so the inventory's 2x2 grid can never hold this recipe.
    return width == 3 && height == 3;
  }

  @Override
  public RecipeSerializer<?> m_7707_() {
    return SkyUrns.RECIPE.get();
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
