// Stand-in for Minecraft's StartRidingTrigger: the started_riding criterion of a data file.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public class StartRidingTrigger {
    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        public TriggerInstance(ContextAwarePredicate player) {
            super(new ResourceLocation("started_riding"), player);
        }

        /** playerStartsRiding: the player predicate, usually with a vehicle. */
        public static TriggerInstance m_160401_(EntityPredicate.Builder player) {
            return new TriggerInstance(ContextAwarePredicate.wrap(player.m_36662_()));
        }
    }
}
