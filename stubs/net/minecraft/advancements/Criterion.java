// Stand-in for Minecraft's Criterion: one named condition of an advancement, around its trigger.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.SerializationContext;

import org.jetbrains.annotations.Nullable;

public class Criterion {
    @Nullable
    private final CriterionTriggerInstance trigger;

    public Criterion(@Nullable CriterionTriggerInstance trigger) {
        this.trigger = trigger;
    }

    /** getTrigger */
    @Nullable
    public CriterionTriggerInstance m_11416_() {
        return trigger;
    }

    /** serializeToJson: {"trigger": id, "conditions": {...}} */
    public JsonObject serializeToJson() {
        JsonObject json = new JsonObject();
        // A null trigger gives an empty object here, unlike Minecraft, which throws a JSON syntax
        // error.
        if (trigger != null) {
            json.addProperty("trigger", trigger.m_7294_().toString());
            JsonObject conditions = trigger.m_7683_(SerializationContext.f_64768_);
            if (conditions.size() > 0) {
                json.add("conditions", conditions);
            }
        }
        return json;
    }
}
