/*
 * Sets Shandia combat rules through three Forge event handlers: a walled warrior turns back
 * outside projectiles and ignores projectile damage, and warriors cannot hurt one another. The
 * handlers keep no state of their own and read only the event and the warrior's walled() flag.
 */
package com.garrezo.inosky.entities;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "inosky")
public final class ShandiaFriendlyFire
{
    private ShandiaFriendlyFire() {}

    /** A walled warrior turns back any projectile not shot by a Shandia warrior,
     *  and takes it over as its owner. */
    @SubscribeEvent
    public static void eisenWall(ProjectileImpactEvent event)
    {
        if (event.getRayTraceResult() instanceof EntityHitResult hit
                && hit.m_82443_() instanceof ShandiaWarriorEntity warrior
                && warrior.walled()
                && !(event.getProjectile().m_19749_() instanceof ShandiaWarriorEntity))
        {
            Projectile projectile = event.getProjectile();
            // Scaling by -1 reverses the motion: a velocity of (0.4, 0, -1) becomes (-0.4, 0, 1).
            projectile.m_20256_(projectile.m_20184_().m_82490_(-1.0));
            projectile.m_5602_(warrior); // the turned-back shot now belongs to the warrior
            projectile.f_19864_ = true;
            // SKIP_ENTITY tells Forge not to apply this entity hit, so the projectile flies on
            // instead of striking the warrior.
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            warrior.m_9236_().m_5594_(null, warrior.m_20183_(), SoundEvents.f_11668_,
                    SoundSource.HOSTILE, 0.4F, 1.8F);
        }
    }

    /**
     * A walled warrior takes no damage from projectiles.
     */
    @SubscribeEvent
    public static void eisenWallBlow(LivingAttackEvent event)
    {
        // Catches projectile blows that reach the attack event anyway, such as warrior-owned shots
        // that the turning-back handler lets through.
        if (event.getEntity() instanceof ShandiaWarriorEntity warrior
                && warrior.walled()
                && event.getSource().m_7640_() instanceof Projectile)
        {
            event.setCanceled(true);
        }
    }

    /** Warriors don't harm each other. */
    @SubscribeEvent
    public static void strayBlow(LivingAttackEvent event)
    {
        if (event.getSource().m_7639_() instanceof ShandiaWarriorEntity
                && event.getEntity() instanceof ShandiaWarriorEntity
                && event.getSource().m_7639_() != event.getEntity())
        {
            event.setCanceled(true);
        }
    }
}
