// Stand-in for Minecraft's ContextAwarePredicate: the player (or other entity) condition of a
// criterion, kept as the entity predicate it wraps.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;

public class ContextAwarePredicate {
    /** ANY: no condition. */
    public static final ContextAwarePredicate ANY = new ContextAwarePredicate(EntityPredicate.ANY);

    private final EntityPredicate entity;

    private ContextAwarePredicate(EntityPredicate entity) {
        this.entity = entity;
    }

    /** EntityPredicate.wrap */
    public static ContextAwarePredicate wrap(EntityPredicate entity) {
        return entity == EntityPredicate.ANY ? ANY : new ContextAwarePredicate(entity);
    }

    /** toJson: the wrapped entity predicate, written in its plain form. */
    public JsonElement toJson() {
        return entity.serializeToJson();
    }
}
