package com.garrezo.inosky.entities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.api.TradeEntry;

/**
 * Birkan smith: remembers the wares he was first stocked with and lays them
 * out again in full whenever a player talks to him. The remembered wares
 * survive saving.
 */
public class BirkanCraftsmanEntity extends BirkanTraderEntity {
    public static final ResourceLocation TRADES = new ResourceLocation("inosky", "entities/trader/birkan_craftsman");

    /** The craftsman's original wares, carried through save and used to refill his trades. */
    private final List<ItemStack> bench = new ArrayList<>();

    public BirkanCraftsmanEntity(EntityType<? extends BirkanCraftsmanEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public ResourceLocation getTradeTable() {
        return TRADES;
    }

    @Override
    protected void laidOut() {
        // remember the freshly stocked wares so they can be laid out again later
        this.bench.clear();
        // Copies each stack, so later changes to the live trades never alter the remembered wares.
        for (TradeEntry ware : getTradingItems()) this.bench.add(ware.getItemStack().m_41777_());
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Refills only on the server and only for the main hand, so one click does not restock
        // twice.
        if (hand == InteractionHand.MAIN_HAND && !this.m_9236_().f_46443_) {
            this.refill();
        }
        return super.m_6071_(player, hand);
    }

    /** Restocks the trades from the bench, whatever the players bought since. */
    public void refill() {
        // An empty bench means nothing was remembered yet; the current trades are left as they
        // are.
        if (this.bench.isEmpty()) return;
        List<TradeEntry> full = new ArrayList<>();
        // Each refill copies again, so the bench stays untouched by purchases.
        for (ItemStack ware : this.bench) full.add(new TradeEntry(ware.m_41777_()));
        this.setTradingItems(full);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag list = new ListTag();
        for (ItemStack ware : this.bench) list.add(ware.m_41739_(new CompoundTag()));
        tag.m_128365_("InoskyBench", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.bench.clear();
        // Type 10 reads back only the compound stacks written by save.
        ListTag list = tag.m_128437_("InoskyBench", 10);
        for (int i = 0; i < list.size(); i++) this.bench.add(ItemStack.m_41712_(list.m_128728_(i)));
    }
}
