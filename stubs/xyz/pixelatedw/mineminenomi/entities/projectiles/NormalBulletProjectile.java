// Stand-in for mineminenomi's NormalBulletProjectile: a plain bullet with its damage and knockback.
package xyz.pixelatedw.mineminenomi.entities.projectiles;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.init.ModEntities;

public class NormalBulletProjectile extends AbilityProjectileEntity {
    private float damage = 1F;
    private int knockback;

    public NormalBulletProjectile(EntityType<? extends NormalBulletProjectile> type, Level level) {
        super(type, level);
    }

    public NormalBulletProjectile(Level level, LivingEntity owner) {
        super(ModEntities.NORMAL_BULLET.get(), level, owner);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return this.damage;
    }

    public void setKnockback(int knockback) {
        this.knockback = knockback;
    }
}
