/*
 * A solid bucket that places its block with a fixed sound, kept out of the block-to-item map.
 * dispensing() gives a dispenser behaviour that tries to empty the bucket into the block the
 * dispenser faces and, if that fails, dispenses the stack the default way.
 */
package com.garrezo.inosky.items;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DispenserBlock;

public class SeaCloudBucketItem extends SolidBucketItem {
  public SeaCloudBucketItem(Block block, Properties properties) {
    super(block, SoundEvents.f_144076_, properties);
  }

  /** Not registered in the block-to-item map, so the block does not map back to the bucket. */
  @Override
  public void m_6192_(Map<Block, Item> blockToItem, Item item) {
  }

  /** Nothing was registered, so there is nothing to remove. */
  @Override
  public void removeFromBlockToItemMap(Map<Block, Item> blockToItem, Item item) {
  }

  public static DispenseItemBehavior dispensing() {
    return new DefaultDispenseItemBehavior() {
      // A separate plain behaviour used only as the fallback when placing fails.
      private final DefaultDispenseItemBehavior drop = new DefaultDispenseItemBehavior();

      @Override
      public ItemStack m_7498_(BlockSource source, ItemStack stack) {
        // The block directly in front of the dispenser, along its facing direction.
        BlockPos target = source.m_7961_().m_121945_(source.m_6414_().m_61143_(DispenserBlock.f_52659_));
        // Emptied with no player and no hit result; a non-solid-bucket stack skips placement
        // entirely.
        if (stack.m_41720_() instanceof SolidBucketItem bucket
            && bucket.emptyContents(null, source.m_7727_(), target, null, stack)) {
          // On success the dispenser slot receives this new single-item stack.
          return new ItemStack(Items.f_42446_);
        }
        // Placement failed (for example, the target is occupied), so the stack is dispensed
        // normally instead.
        return drop.m_6115_(source, stack);
      }
    };
  }
}
