// Stand-in for mineminenomi's TradeEntry: one ware of a trader, its price read off the stack.
package xyz.pixelatedw.mineminenomi.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.data.functions.SetPriceFunction;

public class TradeEntry {
    private final ItemStack stack;
    private int count;
    private final int price;
    private boolean infiniteStock;

    /** A ware of the whole stack, at the price per piece its tag holds. */
    public TradeEntry(ItemStack stack) {
        this.stack = stack;
        this.count = stack.m_41613_();
        this.price = stack.m_41782_() ? stack.m_41783_().m_128451_(SetPriceFunction.PRICE) : 0;
    }

    public ItemStack getItemStack() {
        return this.stack;
    }

    /** How many pieces are left to sell. */
    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The price of one piece. */
    public int getPrice() {
        return this.price;
    }

    public boolean hasInfiniteStock() {
        return this.infiniteStock;
    }

    public CompoundTag save() {
        CompoundTag tag = this.stack.m_41739_(new CompoundTag());
        tag.m_128405_("TradeCount", this.count);
        tag.m_128379_("InfiniteStock", this.infiniteStock);
        return tag;
    }

    public static TradeEntry load(CompoundTag tag) {
        TradeEntry entry = new TradeEntry(ItemStack.m_41712_(tag));
        entry.count = tag.m_128451_("TradeCount");
        entry.infiniteStock = tag.m_128471_("InfiniteStock");
        return entry;
    }
}
