// Stand-in for Forge's EntityAttributeCreationEvent: mods give their living types an attribute set.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    public EntityAttributeCreationEvent() {
    }

    /** Gives the type its attribute set; the game's own types cannot be changed. */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        // Forge throws for every type that already has a set.
        if (DefaultAttributes.m_22301_(entity) && entity.m_20675_().startsWith("entity.minecraft.")) {
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        }
        DefaultAttributes.put(entity, map);
    }
}
