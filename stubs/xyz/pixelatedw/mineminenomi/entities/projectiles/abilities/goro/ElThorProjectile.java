// Stand-in for mineminenomi's ElThorProjectile: the projectile of ElThor, flying straight for its life.
package xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.abilities.goro.ElThorAbility;
import xyz.pixelatedw.mineminenomi.entities.projectiles.AbilityProjectileEntity;
import xyz.pixelatedw.mineminenomi.init.ModEntities;

public class ElThorProjectile extends AbilityProjectileEntity {
    public ElThorProjectile(EntityType<? extends ElThorProjectile> type, Level level) {
        super(type, level);
    }

    /** A column falling from the given point, of the given size; it hurts only when not visual. */
    public ElThorProjectile(Level level, LivingEntity owner, double x, double y, double z, float size, float damage,
            ElThorAbility ability) {
        super(ModEntities.EL_THOR.get(), level, owner);
        this.m_6034_(x, y, z);
        this.setSize(size);
    }
}
