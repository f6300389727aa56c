// Stand-in for Minecraft's EntitySelector: common tests of entities.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    /** NO_SPECTATORS */
    public static final Predicate<Entity> f_20408_ = entity -> !entity.m_5833_();
    private EntitySelector() {
    }
}
