// Stand-in for Minecraft's InventoryChangeTrigger: the inventory_changed criterion of a data file.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger {
    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        private final List<ItemPredicate> predicates;

        public TriggerInstance(ContextAwarePredicate player, ItemPredicate[] predicates) {
            super(new ResourceLocation("inventory_changed"), player);
            this.predicates = List.of(predicates);
        }

        /** hasItems(predicates...): every predicate must be met by some stack. */
        public static TriggerInstance m_43197_(ItemPredicate... predicates) {
            return new TriggerInstance(ContextAwarePredicate.ANY, predicates);
        }

        /** hasItems(items...): one predicate per item. */
        public static TriggerInstance m_43199_(ItemLike... items) {
            ItemPredicate[] predicates = new ItemPredicate[items.length];
            for (int i = 0; i < items.length; i++) {
                predicates[i] = ItemPredicate.Builder.m_45068_().m_151445_(items[i]).m_45077_();
            }
            return m_43197_(predicates);
        }

        /**
         * Writes only the items array; Minecraft's version also writes a slots object for
         * occupied, full and empty slot counts, which this stub does not keep.
         */
        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = super.m_7683_(context);
            JsonArray items = new JsonArray();
            predicates.forEach(predicate -> items.add(predicate.serializeToJson()));
            json.add("items", items);
            return json;
        }
    }
}
