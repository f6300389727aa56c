package com.garrezo.inosky.entities;

import com.garrezo.akumalib.util.AkumaCurrency;
import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.api.enums.Currency;

/**
 * Birkan trader who also buys Ashen and Scorched cloud blocks for extol, up to
 * {@link #BUYS} of them.
 */
public class BirkanMerchantEntity extends BirkanTraderEntity {
    public static final ResourceLocation TRADES = new ResourceLocation("inosky", "entities/trader/birkan_merchant");

    /** Extol paid per cloud block. */
    public static final long PRICE = 20_000L;

    /** How many cloud blocks he buys in total. */
    public static final int BUYS = 64;

    public static final String BOUGHT = "message.inosky.birkan_merchant.bought";
    public static final String ENOUGH = "message.inosky.birkan_merchant.enough";
    public static final String PURSE_FULL = "message.inosky.birkan_merchant.purse_full";

    /** How many more cloud blocks he will buy. */
    private int buysLeft = BUYS;

    public BirkanMerchantEntity(EntityType<? extends BirkanMerchantEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public ResourceLocation getTradeTable() {
        return TRADES;
    }

    /** Whether he buys this stack: Ashen or Scorched cloud. */
    public static boolean buys(ItemStack stack) {
        return stack.m_150930_(SkyBlocks.ASHEN_CLOUD.get().m_5456_()) || stack.m_150930_(SkyBlocks.SCORCHED_CLOUD.get().m_5456_());
    }

    /** How many more cloud blocks he will buy. */
    public int buysLeft() {
        return this.buysLeft;
    }

    /** How many to buy: limited by the stack, what he still buys, and how much extol fits in the purse. */
    public static int taken(int held, int left, long room) {
        // Example: 64 held, 10 left and room for 150,000 extol gives min(10, 7) = 7 clouds.
        // Negative room yields 0.
        return (int) Math.max(0L, Math.min(Math.min(held, left), room / PRICE));
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (hand == InteractionHand.MAIN_HAND && this.m_6084_() && buys(held)) {
            if (player instanceof ServerPlayer seller) this.buy(seller, held);
            // Consumes the click on both sides so the trade screen does not open for cloud stacks.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        return super.m_6071_(player, hand);
    }

    /**
     * Buys as many clouds from the held stack as he can pay for and reports the
     * result in the action bar. Clouds are only taken once the extol was given.
     */
    public int buy(ServerPlayer seller, ItemStack held) {
        int sold = taken(held.m_41613_(), this.buysLeft, AkumaCurrency.getRoom(seller, Currency.EXTOL));
        // Extol is paid before the stack shrinks, so a failed payment costs the seller nothing.
        if (sold <= 0 || !AkumaCurrency.give(seller, Currency.EXTOL, sold * PRICE)) {
            // With purchases left, a refusal means the purse had no room or the payment failed.
            seller.m_5661_(buysLeft <= 0 ? Component.m_237115_(ENOUGH) : Component.m_237115_(PURSE_FULL), true);

            return 0;
        }

        held.m_41774_(sold);
        this.buysLeft -= sold;
        seller.m_5661_(Component.m_237110_(BOUGHT, sold, sold * PRICE), true);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12509_, SoundSource.NEUTRAL, 0.8F, 1.0F);

        return sold;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("InoskyBuysLeft", this.buysLeft);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Older saves without the key start with the full quota again.
        this.buysLeft = tag.m_128441_("InoskyBuysLeft") ? tag.m_128451_("InoskyBuysLeft") : BUYS;
    }
}
