// Stand-in for Minecraft's OwnableEntity: an entity with an owner.
package net.minecraft.world.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    /** getOwnerUUID */
    @Nullable
    UUID m_21805_();

    /** getOwner */
    @Nullable
    LivingEntity m_269323_();
}
