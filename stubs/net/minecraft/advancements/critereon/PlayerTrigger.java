// Stand-in for Minecraft's PlayerTrigger: the location trigger, as a criterion of a data file.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public class PlayerTrigger {
    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        public TriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
            super(criterion, player);
        }

        /** located: the player stands where the predicate says. */
        public static TriggerInstance m_222635_(LocationPredicate location) {
            return new TriggerInstance(new ResourceLocation("location"),
                    ContextAwarePredicate.wrap(new EntityPredicate.Builder().located(location).m_36662_()));
        }
    }
}
