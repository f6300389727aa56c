// Stand-in for Minecraft's TameAnimalTrigger: the tame_animal criterion of a data file.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class TameAnimalTrigger {
    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        private final EntityPredicate entity;

        public TriggerInstance(ContextAwarePredicate player, EntityPredicate entity) {
            super(new ResourceLocation("tame_animal"), player);
            this.entity = entity;
        }

        /** tamedAnimal */
        public static TriggerInstance m_68848_(EntityPredicate entity) {
            return new TriggerInstance(ContextAwarePredicate.ANY, entity);
        }

        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = super.m_7683_(context);
            json.add("entity", entity.serializeToJson());
            return json;
        }
    }
}
