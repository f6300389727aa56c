// Stand-in for Minecraft's ChestBlockEntity: 27 slots and the loot table it has still to roll.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];
    /** lootTable */
    @Nullable
    protected ResourceLocation f_59605_;
    /** lootTableSeed */
    protected long f_59606_;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58918_, pos, state);
        Arrays.fill(items, ItemStack.f_41583_);
    }

    /** setLootTable */
    public void m_59626_(ResourceLocation table, long seed) {
        this.f_59605_ = table;
        this.f_59606_ = seed;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        Arrays.fill(items, ItemStack.f_41583_);
        if (tag.m_128425_("LootTable", 8)) {
            this.f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
            this.f_59606_ = tag.m_128454_("LootTableSeed");
        } else {
            this.f_59605_ = null;
            ListTag list = tag.m_128437_("Items", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag item = list.m_128728_(i);
                int slot = item.m_128445_("Slot") & 255;
                if (slot < items.length) items[slot] = ItemStack.m_41712_(item);
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (this.f_59605_ != null) {
            tag.m_128359_("LootTable", this.f_59605_.toString());
            if (this.f_59606_ != 0L) tag.m_128356_("LootTableSeed", this.f_59606_);
            return;
        }
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128344_("Slot", (byte) i);
            items[i].m_41739_(item);
            list.add(item);
        }
        tag.m_128365_("Items", list);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // Reading a slot never rolls the pending loot table here; Minecraft rolls it into the
        // slots on first access.
        return items[slot];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The stack is stored as given; Minecraft first rolls any pending loot, trims the count to
        // the stack limit and marks the chest changed.
        items[slot] = stack;
    }

    @Override
    public void m_6211_() {
        Arrays.fill(items, ItemStack.f_41583_);
    }
}
