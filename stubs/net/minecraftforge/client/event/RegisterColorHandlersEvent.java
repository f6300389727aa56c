// Stand-in for Forge's RegisterColorHandlersEvent: collects the block and item tint handlers.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

/**
 * Both register methods only fill private, unread maps; Forge's pass the tints on to the game's
 * BlockColors and ItemColors.
 */
public abstract class RegisterColorHandlersEvent extends Event {
    /** Block tints, by block. */
    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> colours = new LinkedHashMap<>();

        public void register(BlockColor colour, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) {
                this.colours.put(block, colour);
            }
        }
    }

    /** Item tints, by item. */
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colours = new LinkedHashMap<>();

        public void register(ItemColor colour, ItemLike... items) {
            for (ItemLike item : items) {
                this.colours.put(item.m_5456_(), colour);
            }
        }
    }
}
