package com.garrezo.inosky.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps divine soldiers from hurting each other and calls nearby idle soldiers
 * onto a player.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public final class DivineAlarm
{
    public static final double RADIUS = 48.0;

    private DivineAlarm() {}

    @SubscribeEvent
    public static void divineStrayBlow(LivingAttackEvent event)
    {
        // Only blows between two different soldiers are cancelled; self-inflicted damage and other
        // attackers still go through.
        if (event.getSource().m_7639_() instanceof DivineSoldierEntity
                && event.getEntity() instanceof DivineSoldierEntity
                && event.getSource().m_7639_() != event.getEntity())
            event.setCanceled(true);
    }

    /**
     * Sets the given player as target of every living soldier within RADIUS of
     * pos that has no living target yet and may attack the player. Returns how
     * many soldiers were called.
     */
    public static int rally(ServerLevel level, Player mark, BlockPos pos)
    {
        int called = 0;

        // The box reaches RADIUS blocks out on each axis from the block, so corners lie farther
        // than RADIUS away.
        for (DivineSoldierEntity soldier : level.m_45976_(DivineSoldierEntity.class, new AABB(pos).m_82400_(RADIUS)))
        {
            LivingEntity engaged = soldier.m_5448_();
            // Skips dead soldiers and those already fighting a living target; a dead target counts
            // as free.
            if (engaged != null && engaged.m_6084_() || !soldier.m_6084_())
                continue;
            // The soldier's own targeting rules decide, so soldiers that spare the player are not
            // called.
            if (!soldier.m_6779_(mark))
                continue;

            soldier.m_6710_(mark);
            called++;
        }

        return called;
    }
}
