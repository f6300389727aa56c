// Stand-in for Minecraft's CriterionTriggerInstance: one criterion of an advancement, as written.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.resources.ResourceLocation;

public interface CriterionTriggerInstance {
    /** getCriterion: the trigger's id, e.g. minecraft:location. */
    ResourceLocation m_7294_();

    /** serializeToJson: the trigger's conditions. */
    JsonObject m_7683_(SerializationContext context);
}
