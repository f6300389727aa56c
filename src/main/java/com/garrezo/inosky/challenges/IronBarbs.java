package com.garrezo.inosky.challenges;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Damage dealt by iron hazards in the ordeal arenas.
 */
public final class IronBarbs {
    /** Damage from touching the iron. */
    public static final float TOUCH_DAMAGE = 2.0F;

    /** Damage from a plate when it springs. */
    public static final float SPRING_DAMAGE = 6.0F;

    /** How long a plate stands before it springs, in ticks. */
    public static final int STAND_TICKS = 60;

    /** How long it stays shut once sprung, in ticks. */
    public static final int REARM_TICKS = 100;

    private IronBarbs() {}

    /**
     * Entities the iron will not hurt: anything marked {@link Immune}, anything not alive, spectators,
     * invulnerable entities and players with invulnerable abilities.
     */
    public static boolean spares(Entity target) {
        // This also spares anything already dead, because being alive is part of the living-entity
        // test.
        if (target instanceof Immune || !(target instanceof LivingEntity living && living.m_6084_())) return true;
        // The last check spares players whose abilities make them invulnerable, such as those in
        // creative mode.
        return target.m_5833_() || target.m_20147_() || target instanceof Player player && player.m_150110_().f_35934_;
    }

    /** Deals touch damage on the server side; returns whether it landed. */
    public static boolean prick(Entity target) {
        // Damage is dealt only on the server; on the client these calls always return false.
        if (target.m_9236_().f_46443_ || spares(target)) return false;
        return target.m_6469_(target.m_269291_().m_269325_(), TOUCH_DAMAGE);
    }

    /** Deals spring damage on the server side; returns whether it landed. */
    public static boolean stab(Entity target) {
        if (target.m_9236_().f_46443_ || spares(target)) return false;
        return target.m_6469_(target.m_269291_().m_269325_(), SPRING_DAMAGE);
    }

    /** Marks entities that iron hazards never damage. */
    public interface Immune {}
}
