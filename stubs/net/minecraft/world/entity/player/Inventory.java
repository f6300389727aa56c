// Stand-in for Minecraft's Inventory: a player's 36 slots, armour and off hand, keeping their stacks.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items */
    public final List<ItemStack> f_35974_ = filled(36);
    /** armor */
    public final List<ItemStack> f_35975_ = filled(4);
    /** offhand */
    public final List<ItemStack> f_35976_ = filled(1);
    /** selected */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> filled(int size) {
        List<ItemStack> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(ItemStack.f_41583_);
        }
        return list;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    /** add: fills matching stacks, then empty slots; the stack given is used up by what fits */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // Minecraft tries the selected slot and the off hand before these 36 slots; this stub
        // looks only here, in order.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack held = f_35974_.get(i);
            if (!held.m_41619_() && ItemStack.m_150942_(held, stack) && held.m_41613_() < held.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                held.m_41764_(held.m_41613_() + moved);
                stack.m_41764_(stack.m_41613_() - moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                // Minecraft fills an empty slot only up to the item's max stack size; here the
                // whole rest goes in one slot.
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    private List<ItemStack> listOf(int slot) {
        if (slot < 36) {
            return f_35974_;
        }
        return slot < 40 ? f_35975_ : f_35976_;
    }

    private int indexOf(int slot) {
        if (slot < 36) {
            return slot;
        }
        return slot < 40 ? slot - 36 : slot - 40;
    }

    /** getContainerSize: the items, the armor and the offhand */
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    public ItemStack m_8020_(int slot) {
        return listOf(slot).get(indexOf(slot));
    }

    public void m_6836_(int slot, ItemStack stack) {
        listOf(slot).set(indexOf(slot), stack);
    }

    public void m_6596_() {
    }

    public void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) {
            m_6836_(i, ItemStack.f_41583_);
        }
    }
}
