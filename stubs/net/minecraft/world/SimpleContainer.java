// Stand-in for Minecraft's SimpleContainer: a fixed list of stacks.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this.items = stacks.clone();
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) if (!stack.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = m_8020_(slot).m_41620_(amount);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (slot >= 0 && slot < items.length) items[slot] = ItemStack.f_41583_;
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
        m_6596_();
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    /** removeAllItems */
    public List<ItemStack> m_19195_() {
        List<ItemStack> all = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (!items[i].m_41619_()) all.add(items[i]);
            items[i] = ItemStack.f_41583_;
        }
        return all;
    }
}
