// Stand-in for Minecraft's ServerLevelAccessor: a level that belongs to a server level.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    /** getLevel */
    ServerLevel m_6018_();

    /** addFreshEntityWithPassengers: the entity, then its passengers */
    default void m_47205_(Entity entity) {
        m_7967_(entity);
        entity.m_146897_().forEach(this::m_7967_);
    }
}
