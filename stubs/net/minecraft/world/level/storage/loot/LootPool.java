// Stand-in for Minecraft's LootPool: rolls a number of times, each roll picking one entry by
// weight; keeps its rolls, entries, conditions and functions as given.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions,
             List<LootItemFunction> functions, NumberProvider rolls, NumberProvider bonusRolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    /** lootPool */
    public static Builder m_79043_() {
        return new Builder();
    }

    /** addRandomItems: the pool's rolls, when its conditions hold. */
    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return;
            }
        }
        Consumer<ItemStack> decorated = stack -> {
            for (LootItemFunction function : functions) {
                stack = function.apply(stack, context);
            }
            output.accept(stack);
        };
        // Bonus rolls are added in full; Minecraft multiplies them by the context's luck and
        // floors the product, so with no luck they add nothing.
        int count = rolls.getInt(context) + bonusRolls.getInt(context);
        for (int i = 0; i < count; i++) {
            addRandomItem(decorated, context);
        }
    }

    /** One roll: an entry drawn by weight among those whose conditions hold. */
    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        List<LootPoolSingletonContainer> open = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer entry : entries) {
            // Only singleton entries take part; Minecraft also expands composite entries, such as
            // alternatives and groups, into the entries they yield.
            if (entry instanceof LootPoolSingletonContainer single && single.getWeight(context) > 0) {
                open.add(single);
                total += single.getWeight(context);
            }
        }
        if (open.isEmpty()) {
            return;
        }
        if (open.size() == 1) {
            open.get(0).createItems(output, context);
            return;
        }
        int pick = context.getRandom().m_188503_(total);
        for (LootPoolSingletonContainer entry : open) {
            pick -= entry.getWeight(context);
            if (pick < 0) {
                entry.createItems(output, context);
                return;
            }
        }
    }

    /** validate */
    public void validate(ValidationContext context) {
        // Only entries are validated here; Minecraft also validates the pool's conditions,
        // functions, rolls and bonus rolls.
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).validate(context.forChild(".entries[" + i + "]"));
        }
    }

    /** Reads a pool back from a table file. */
    public static LootPool fromJson(JsonObject json) {
        List<LootPoolEntryContainer> entries = new ArrayList<>();
        for (var entry : json.getAsJsonArray("entries")) {
            entries.add(LootPoolEntryContainer.fromJson(entry.getAsJsonObject()));
        }
        List<LootItemFunction> functions = new ArrayList<>();
        if (json.has("functions")) {
            for (var function : json.getAsJsonArray("functions")) {
                functions.add(LootItemFunctions.fromJson(function.getAsJsonObject()));
            }
        }
        return new LootPool(entries, List.of(LootItemConditions.allFromJson(json)), functions,
                NumberProvider.fromJson(json.get("rolls")),
                json.has("bonus_rolls") ? NumberProvider.fromJson(json.get("bonus_rolls")) : ConstantValue.m_165692_(0.0F));
    }

    /** The pool as written in a loot table file. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.add("rolls", rolls.toJson());
        json.add("bonus_rolls", bonusRolls.toJson());
        JsonArray entriesJson = new JsonArray();
        entries.forEach(entry -> entriesJson.add(entry.toJson()));
        json.add("entries", entriesJson);
        if (!conditions.isEmpty()) {
            JsonArray conditionsJson = new JsonArray();
            conditions.forEach(condition -> conditionsJson.add(condition.toJson()));
            json.add("conditions", conditionsJson);
        }
        if (!functions.isEmpty()) {
            JsonArray functionsJson = new JsonArray();
            functions.forEach(function -> functionsJson.add(function.toJson()));
            json.add("functions", functionsJson);
        }
        return json;
    }

    public static class Builder implements FunctionUserBuilder<Builder>, ConditionUserBuilder<Builder> {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private NumberProvider bonusRolls = ConstantValue.m_165692_(0.0F);

        /** setRolls */
        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        /** add */
        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        @Override
        public Builder m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        @Override
        public Builder m_79078_(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        @Override
        public Builder unwrap() {
            return this;
        }

        /** build */
        public LootPool build() {
            return new LootPool(entries, conditions, functions, rolls, bonusRolls);
        }
    }
}
