/*
 * Stops White Beret guards from hurting anyone the guards protect by cancelling the attack event,
 * through a static handler that Forge registers on the mod's event bus.
 */
package com.garrezo.inosky.entities;

import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "inosky")
public final class GuardFriendlyFire {

    private GuardFriendlyFire() {}

    /**
     * Cancels attacks by a White Beret guard on anyone the guards protect.
     */
    @SubscribeEvent
    public static void strayBlow(LivingAttackEvent event) {
        // Attacks from any other source, or on a target that isn't protected, are left untouched.
        if (event.getSource().m_7639_() instanceof WhiteBeretGuardEntity
                && WhiteBeretGuardEntity.isProtected(event.getEntity())) {
            event.setCanceled(true);
        }
    }
}
