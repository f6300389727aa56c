// Stand-in for Minecraft's ImpossibleTrigger: a criterion that play never meets; it is granted
// from code.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public class ImpossibleTrigger {
    /** ID */
    static final ResourceLocation ID = new ResourceLocation("impossible");

    public static class TriggerInstance implements CriterionTriggerInstance {
        @Override
        public ResourceLocation m_7294_() {
            return ID;
        }

        @Override
        public JsonObject m_7683_(SerializationContext context) {
            return new JsonObject();
        }
    }
}
