// Stand-in for mineminenomi's SangoProjectile: the projectile of Sango, flying straight for its life.
package xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.abilities.goro.SangoAbility;
import xyz.pixelatedw.mineminenomi.entities.projectiles.AbilityProjectileEntity;
import xyz.pixelatedw.mineminenomi.init.ModEntities;

public class SangoProjectile extends AbilityProjectileEntity {
    public SangoProjectile(EntityType<? extends SangoProjectile> type, Level level) {
        super(type, level);
    }

    public SangoProjectile(Level level, LivingEntity owner, SangoAbility ability) {
        super(ModEntities.SANGO.get(), level, owner);
    }
}
