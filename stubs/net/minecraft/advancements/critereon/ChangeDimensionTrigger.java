// Stand-in for Minecraft's ChangeDimensionTrigger: the changed_dimension criterion of a data file.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ChangeDimensionTrigger {
    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        @Nullable
        private final ResourceKey<Level> from;
        @Nullable
        private final ResourceKey<Level> to;

        public TriggerInstance(ContextAwarePredicate player, @Nullable ResourceKey<Level> from,
                               @Nullable ResourceKey<Level> to) {
            super(new ResourceLocation("changed_dimension"), player);
            this.from = from;
            this.to = to;
        }

        /** changedDimensionTo */
        public static TriggerInstance m_19782_(ResourceKey<Level> to) {
            return new TriggerInstance(ContextAwarePredicate.ANY, null, to);
        }

        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = super.m_7683_(context);
            if (from != null) {
                json.addProperty("from", from.m_135782_().toString());
            }
            if (to != null) {
                json.addProperty("to", to.m_135782_().toString());
            }
            return json;
        }
    }
}
