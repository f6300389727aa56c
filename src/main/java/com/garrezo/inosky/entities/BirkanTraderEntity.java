/*
 * Provides the shared behaviour of Birka's traders: civilian traders that deal in extol, accept
 * every player, stay put and take no fall damage. Two flags drive one-time setup: drawn records
 * that the look has been rolled, and stocked records that the trades have been filled. The spawn
 * path sets both at once. Otherwise the first server tick rolls the look and, if the trader is not
 * yet stocked, fills the trades from getTradeTable and then calls the laidOut hook. The look and
 * the stocked flag are both saved, so a reload neither rerolls nor restocks.
 */
package com.garrezo.inosky.entities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.api.TradeEntry;
import xyz.pixelatedw.mineminenomi.api.enums.Currency;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.entities.mobs.TraderEntity;
import xyz.pixelatedw.mineminenomi.init.ModFactions;

/**
 * Base class for Birka's traders: civilians who trade for extol, stand in
 * place, take no fall damage and keep a random look through saves.
 */
public abstract class BirkanTraderEntity extends TraderEntity implements Birkan {
    /** Number of trader looks. */
    public static final int VARIANTS = 6;

    /**
     * Synched look index shared with clients, kept within 0 to VARIANTS - 1.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(BirkanTraderEntity.class, EntityDataSerializers.f_135028_);

    /** Whether the look has been picked yet. */
    private boolean drawn;

    /** Whether the trades have been stocked yet. */
    private boolean stocked;

    protected BirkanTraderEntity(EntityType<? extends BirkanTraderEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The faction is set only if the stats capability is already present when the goals are
     * registered.
     */
    @Override
    protected void m_8099_() {
        // Traders only keep afloat and look around; they do not wander or flee.
        EntityStatsCapability.get(this).ifPresent(cap -> cap.setFaction(ModFactions.CIVILIAN.get()));
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    public int variant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    @Override
    public boolean canTrade(Player player) {
        // Every player may trade.
        return true;
    }

    @Override
    public Component getTradeFailMessage() {
        // Empty message, since canTrade never refuses.
        return Component.m_237119_();
    }

    @Override
    public Currency getCurrency() {
        return Currency.EXTOL;
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        // Setting stocked here means tick never rolls the trade table for this trader; laidOut
        // then sees whatever trades it holds after the parent's spawn setup.
        this.stocked = true;
        this.laidOut();
        this.draw();

        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Server only: stock reads the trade table through the server.
        if (this.m_9236_() instanceof ServerLevel level) {
            if (!this.drawn) this.draw();

            // stocked is set before stocking, and laidOut runs afterwards so the hook sees the new
            // list.
            if (!this.stocked) {
                this.stocked = true;
                this.stock(level);
                this.laidOut();
            }
        }
    }

    /** Picks the random look. */
    private void draw() {
        this.drawn = true;
        // With 6 looks this yields 0 to 5.
        this.f_19804_.m_135381_(VARIANT, this.f_19796_.m_188503_(VARIANTS));
    }

    /** Fills the trades from this trader's trade table. */
    private void stock(ServerLevel level) {
        LootParams params = new LootParams.Builder(level).m_287235_(LootContextParamSets.f_81410_);
        List<TradeEntry> entries = new ArrayList<>();
        // Each call rolls the table afresh, and setTradingItems replaces the previous trades
        // rather than adding to them.
        level.m_7654_().m_278653_().m_278676_(this.getTradeTable()).m_287195_(params).forEach(item -> entries.add(new TradeEntry(item)));
        this.setTradingItems(entries);
    }

    /** Called once the trades have been stocked. */
    protected void laidOut() {}

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Immune to fall damage.
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("InoskyVariant", this.variant());
        tag.m_128379_("InoskyStocked", this.stocked);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A save without a look leaves drawn false, so the next server tick rolls one. floorMod
        // keeps a stored value in range: 8 becomes 2.
        if (tag.m_128441_("InoskyVariant")) {
            this.drawn = true;
            this.f_19804_.m_135381_(VARIANT, Math.floorMod(tag.m_128451_("InoskyVariant"), VARIANTS));
        }
        // A missing flag reads false, so the next server tick restocks from the table and replaces
        // any loaded trades.
        this.stocked = tag.m_128471_("InoskyStocked");
    }

    @Override
    protected ResourceLocation m_7582_() {
        return new ResourceLocation("mineminenomi", "entities/skypiean_trader");
    }
}
