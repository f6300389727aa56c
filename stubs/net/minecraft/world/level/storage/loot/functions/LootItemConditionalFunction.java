// Stand-in for Minecraft's LootItemConditionalFunction: a loot function that acts only when its
// conditions hold. A subclass gives its id, its change to the stack and its own fields.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected final LootItemCondition[] predicates;

    protected LootItemConditionalFunction(LootItemCondition[] conditions) {
        this.predicates = conditions;
    }

    /** run: the change to the stack. */
    protected abstract ItemStack m_7372_(ItemStack stack, LootContext context);

    /** The function's id as written under "function", e.g. minecraft:set_count. */
    public abstract ResourceLocation functionId();

    /** Writes the function's own fields. */
    protected void serialize(JsonObject json) {
    }

    @Override
    public final ItemStack apply(ItemStack stack, LootContext context) {
        for (LootItemCondition condition : predicates) {
            if (!condition.test(context)) {
                return stack;
            }
        }
        return m_7372_(stack, context);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("function", functionId().toString());
        serialize(json);
        if (predicates.length > 0) {
            JsonArray conditions = new JsonArray();
            for (LootItemCondition condition : predicates) {
                conditions.add(condition.toJson());
            }
            json.add("conditions", conditions);
        }
        return json;
    }

    /** simpleBuilder: a builder that makes the function from its conditions. */
    public static Builder<?> simpleBuilder(Function<LootItemCondition[], LootItemFunction> constructor) {
        return new DummyBuilder(constructor);
    }

    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder,
            ConditionUserBuilder<T> {
        private final List<LootItemCondition> conditions = new ArrayList<>();

        @Override
        public T m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        @Override
        public final T unwrap() {
            return getThis();
        }

        /** getThis */
        protected abstract T getThis();

        /** getConditions */
        protected LootItemCondition[] getConditions() {
            return conditions.toArray(LootItemCondition[]::new);
        }
    }

    static final class DummyBuilder extends Builder<DummyBuilder> {
        private final Function<LootItemCondition[], LootItemFunction> constructor;

        DummyBuilder(Function<LootItemCondition[], LootItemFunction> constructor) {
            this.constructor = constructor;
        }

        @Override
        protected DummyBuilder getThis() {
            return this;
        }

        @Override
        public LootItemFunction build() {
            return constructor.apply(getConditions());
        }
    }
}
