// Stand-in for mineminenomi's LightningDischargeEntity: a drawn bolt that lives a set time.
package xyz.pixelatedw.mineminenomi.entities;

import java.awt.Color;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.init.ModEntities;

public class LightningDischargeEntity extends Entity {
    private int aliveTicks = 20;
    private float lightningLength = 1F;
    private float size = 1F;
    private Color color = Color.WHITE;
    private Color outlineColor = Color.WHITE;
    private int details;
    private int density;
    private int skipSegments;

    public LightningDischargeEntity(EntityType<? extends LightningDischargeEntity> type, Level level) {
        super(type, level);
    }

    /** A bolt from the given point, turned to the given yaw and pitch. */
    public LightningDischargeEntity(LivingEntity owner, double x, double y, double z, float yaw, float pitch) {
        this(ModEntities.LIGHTNING_DISCHARGE.get(), owner.m_9236_());
        this.m_7678_(x, y, z, yaw, pitch);
    }

    public void setAliveTicks(int ticks) {
        this.aliveTicks = ticks;
    }

    public void setLightningLength(float length) {
        this.lightningLength = length;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setOutlineColor(Color color) {
        this.outlineColor = color;
    }

    public void setDetails(int details) {
        this.details = details;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setSkipSegments(int skipSegments) {
        this.skipSegments = skipSegments;
    }

    /** Gone once its time is out. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.f_19797_ >= this.aliveTicks) {
            this.m_146870_();
        }
    }

    /**
     * This stub defines no synced data and saves only AliveTicks, so the length, size, colours and
     * segment settings set above never reach clients through entity data and are lost on reload.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.aliveTicks = tag.m_128451_("AliveTicks");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("AliveTicks", this.aliveTicks);
    }
}
