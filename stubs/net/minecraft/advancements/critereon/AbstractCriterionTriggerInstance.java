// Stand-in for Minecraft's AbstractCriterionTriggerInstance: a criterion with its trigger id and
// player condition; subclasses add their own fields.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance implements CriterionTriggerInstance {
    private final ResourceLocation criterion;
    private final ContextAwarePredicate player;

    public AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
        this.criterion = criterion;
        this.player = player;
    }

    @Override
    public ResourceLocation m_7294_() {
        return criterion;
    }

    /** The player condition, written under "player" unless it is ANY. */
    @Override
    public JsonObject m_7683_(SerializationContext context) {
        JsonObject json = new JsonObject();
        if (player != ContextAwarePredicate.ANY) {
            json.add("player", player.toJson());
        }
        return json;
    }
}
