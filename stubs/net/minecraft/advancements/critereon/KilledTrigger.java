// Stand-in for Minecraft's KilledTrigger: the player_killed_entity criterion of a data file.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class KilledTrigger {
    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        private final EntityPredicate entity;

        public TriggerInstance(ResourceLocation criterion, ContextAwarePredicate player, EntityPredicate entity) {
            super(criterion, player);
            this.entity = entity;
        }

        /** playerKilledEntity */
        public static TriggerInstance m_48134_(EntityPredicate.Builder entity) {
            return new TriggerInstance(new ResourceLocation("player_killed_entity"), ContextAwarePredicate.ANY,
                    entity.m_36662_());
        }

        /**
         * Minecraft's version also writes a killing_blow damage source predicate; this stub keeps
         * only entity.
         */
        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = super.m_7683_(context);
            json.add("entity", entity.serializeToJson());
            return json;
        }
    }
}
