/*
 * Gives a Skypiean civilian one of VARIANTS synced integer variants, with the same steps as the
 * merchant class. m_6518_ or the first m_8119_ with the f_46443_ flag clear draws the value once,
 * m_7380_ writes it to "InoskyVariant", and m_7378_ reads it back and marks it drawn.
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

import xyz.pixelatedw.mineminenomi.entities.mobs.civilians.SkypieanCivilianEntity;

public class SkypieanVillagerEntity extends SkypieanCivilianEntity {
    public static final int VARIANTS = 8;
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(SkypieanVillagerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Only guards against a redraw within one lifetime; the variant itself survives a reload
     * through the tag key.
     */
    private boolean drawn;

    public SkypieanVillagerEntity(EntityType<? extends SkypieanVillagerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    public int variant() { return this.f_19804_.m_135370_(VARIANT); }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff,
                                  MobSpawnType spawnReason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(level, diff, spawnReason, data, tag);
        // Draws after the parent has run so that the parent's spawn handling cannot overwrite
        // VARIANT afterwards.
        draw();
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Where a saved key was loaded earlier, drawn is already true and the stored variant is
        // kept.
        if(!drawn && !m_9236_().f_46443_) draw();
    }

    private void draw() {
        drawn = true;
        f_19804_.m_135381_(VARIANT, f_19796_.m_188503_(VARIANTS));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Always written, so a later load finds the key and skips the draw in m_8119_.
        tag.m_128405_("InoskyVariant", variant());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if(tag.m_128441_("InoskyVariant")){
            drawn = true;
            // Values outside 0..7 wrap, so 8 becomes 0 and -1 becomes 7.
            f_19804_.m_135381_(VARIANT, Math.floorMod(tag.m_128451_("InoskyVariant"), VARIANTS));
        }
    }

    protected ResourceLocation m_7582_() {
        return new ResourceLocation("mineminenomi", "entities/skypiean_civilian");
    }
}
