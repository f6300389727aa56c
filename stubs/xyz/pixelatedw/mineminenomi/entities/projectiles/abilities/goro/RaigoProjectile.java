// Stand-in for mineminenomi's RaigoProjectile: the projectile of Raigo, flying straight for its life.
package xyz.pixelatedw.mineminenomi.entities.projectiles.abilities.goro;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.abilities.goro.RaigoAbility;
import xyz.pixelatedw.mineminenomi.entities.projectiles.AbilityProjectileEntity;
import xyz.pixelatedw.mineminenomi.init.ModEntities;

public class RaigoProjectile extends AbilityProjectileEntity {
    public RaigoProjectile(EntityType<? extends RaigoProjectile> type, Level level) {
        super(type, level);
    }

    public RaigoProjectile(Level level, LivingEntity owner, RaigoAbility ability) {
        super(ModEntities.RAIGO.get(), level, owner);
    }
}
