// Stand-in for mineminenomi's ability projectiles: a projectile that flies straight and lives a set time.
package xyz.pixelatedw.mineminenomi.entities.projectiles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class AbilityProjectileEntity extends Projectile {
    private boolean visualOnly;
    private float maxTravelDistance = 64F;
    private float size = 1F;
    private int maxLife = 60;
    private int life = 60;
    private int fadeTime;

    protected AbilityProjectileEntity(EntityType<? extends AbilityProjectileEntity> type, Level level) {
        super(type, level);
    }

    /** Starts at the owner's eyes, owned by it. */
    protected AbilityProjectileEntity(EntityType<? extends AbilityProjectileEntity> type, Level level, LivingEntity owner) {
        this(type, level);
        this.m_5602_(owner);
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.life = tag.m_128451_("Life");
        this.maxLife = tag.m_128451_("MaxLife");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Life", this.life);
        tag.m_128405_("MaxLife", this.maxLife);
    }

    /** Drawn only; it hurts nobody. */
    public void setVisualOnly() {
        this.visualOnly = true;
    }

    public void setMaxTravelDistance(float distance) {
        this.maxTravelDistance = distance;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /** How many ticks it lives; its life starts full again. */
    public void setMaxLife(int ticks) {
        this.maxLife = ticks;
        this.life = ticks;
    }

    public int getMaxLife() {
        return this.maxLife;
    }

    public void setLife(int ticks) {
        this.life = ticks;
    }

    public void setFadeTime(int ticks) {
        this.fadeTime = ticks;
    }

    /** Moves by its motion and is gone once its life runs out. */
    @Override
    public void m_8119_() {
        // This stub only moves the projectile and counts down its life; unlike mineminenomi, whose
        // ability projectiles strike what they meet, it hits nothing.
        super.m_8119_();
        this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_, this.m_20186_() + this.m_20184_().f_82480_,
                this.m_20189_() + this.m_20184_().f_82481_);
        if (--this.life <= 0) {
            this.m_146870_();
        }
    }
}
