// Stand-in for Forge's SpawnPlacementRegisterEvent: mods set where their types may spawn.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    public SpawnPlacementRegisterEvent() {
    }

    /** Sets the type's placement; with AND or OR the new rule is joined to the one in place. */
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.register(entityType, placementType, heightmap, predicate, operation);
    }

    public enum Operation {
        OR, AND, REPLACE
    }
}
