/*
 * Gives a Skypiean trader a synced integer variant from 0 to VARIANTS - 1 and saves it under
 * "InoskyVariant". The value is drawn once in m_6518_, or on the first m_8119_ where the level's
 * f_46443_ flag is clear. The drawn flag stops a second draw, and m_7378_ sets it when it restores
 * a saved value, so the m_8119_ fallback then leaves that value alone.
 */
package com.garrezo.inosky.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.SkypieanTraderEntity;

public class SkypieanMerchantEntity extends SkypieanTraderEntity {
    public static final int VARIANTS = 8;
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(SkypieanMerchantEntity.class, EntityDataSerializers.f_135028_);
    public static final ResourceLocation TRADES = new ResourceLocation("inosky", "entities/trader/skypiean_merchant");
    /**
     * This flag is never saved; after a reload it comes back only when m_7378_ finds the
     * InoskyVariant key.
     */
    private boolean drawn;
    public SkypieanMerchantEntity(EntityType<? extends SkypieanMerchantEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers VARIANT with 0, which variant() returns until draw or m_7378_ replaces it.
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    public ResourceLocation getTradeTable() { return TRADES;
    }

    public int variant() { return this.f_19804_.m_135370_(VARIANT); }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff,
                                  MobSpawnType spawnReason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(level, diff, spawnReason, data, tag);
        draw();
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Covers entities that skipped m_6518_ and loaded no InoskyVariant key, so each of them
        // still gets a variant.
        if(!drawn && !m_9236_().f_46443_) draw();
    }

    private void draw() {
        drawn = true;
        f_19804_.m_135381_(VARIANT, f_19796_.m_188503_(VARIANTS));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("InoskyVariant", variant());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if(tag.m_128441_("InoskyVariant")){
            drawn = true;
            // floorMod forces saved values into 0..7: a stored 11 becomes 3, and a stored -3
            // becomes 5.
            f_19804_.m_135381_(VARIANT, Math.floorMod(tag.m_128451_("InoskyVariant"), VARIANTS));
        }
    }

    /**
     * Points at a mineminenomi location, which is separate from the inosky table that
     * getTradeTable returns.
     */
    protected ResourceLocation m_7582_() {
        return new ResourceLocation("mineminenomi", "entities/skypiean_trader");
    }
}
