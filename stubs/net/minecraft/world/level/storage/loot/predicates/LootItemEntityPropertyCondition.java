// Stand-in for Minecraft's LootItemEntityPropertyCondition: an entity of the roll meets a predicate.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.world.level.storage.loot.LootContext;

public class LootItemEntityPropertyCondition implements LootItemCondition {
    private final EntityPredicate predicate;
    private final LootContext.EntityTarget entityTarget;

    LootItemEntityPropertyCondition(EntityPredicate predicate, LootContext.EntityTarget entityTarget) {
        this.predicate = predicate;
        this.entityTarget = entityTarget;
    }

    /** hasProperties */
    public static LootItemCondition.Builder m_81864_(LootContext.EntityTarget target, EntityPredicate.Builder predicate) {
        return () -> new LootItemEntityPropertyCondition(predicate.m_36662_(), target);
    }

    @Override
    public boolean test(LootContext context) {
        // Only the entity is passed; Minecraft also passes the level and the roll's origin, which
        // its predicate's location and distance checks use.
        return predicate.matches(context.getParamOrNull(entityTarget.getParam()));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:entity_properties");
        json.addProperty("entity", entityTarget.getName());
        json.add("predicate", predicate.serializeToJson());
        return json;
    }
}
