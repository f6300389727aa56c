// Stand-in for Minecraft's LootPoolSingletonContainer: an entry that makes stacks itself, with a
// weight among the pool's entries and functions applied to what it makes.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final LootItemFunction[] functions;

    protected LootPoolSingletonContainer(int weight, int quality, LootItemCondition[] conditions,
                                         LootItemFunction[] functions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
        this.functions = functions;
    }

    /** The entry's weight, or 0 when its conditions fail. */
    public int getWeight(LootContext context) {
        // This stub ignores quality and the roll's luck, unlike Minecraft, which weighs an entry
        // as the floor of weight plus quality times luck, never below zero.
        return canRun(context) ? weight : 0;
    }

    /** createItemStack: the stacks this entry makes, before its functions. */
    protected abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    /** The stacks of this entry, each passed through its functions. */
    public void createItems(Consumer<ItemStack> output, LootContext context) {
        createItemStack(stack -> {
            for (LootItemFunction function : functions) {
                stack = function.apply(stack, context);
            }
            output.accept(stack);
        }, context);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = super.toJson();
        if (weight != 1) {
            json.addProperty("weight", weight);
        }
        if (quality != 0) {
            json.addProperty("quality", quality);
        }
        if (functions.length > 0) {
            JsonArray functionsJson = new JsonArray();
            for (LootItemFunction function : functions) {
                functionsJson.add(function.toJson());
            }
            json.add("functions", functionsJson);
        }
        return json;
    }

    /** simpleBuilder: a builder that makes the entry from its weight, quality, conditions and functions. */
    public static Builder<?> simpleBuilder(EntryConstructor constructor) {
        return new DummyBuilder(constructor);
    }

    @FunctionalInterface
    public interface EntryConstructor {
        LootPoolSingletonContainer build(int weight, int quality, LootItemCondition[] conditions,
                                         LootItemFunction[] functions);
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T>
            implements FunctionUserBuilder<T> {
        protected int weight = 1;
        protected int quality = 0;
        private final List<LootItemFunction> functions = new ArrayList<>();

        @Override
        public T m_79078_(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }

        /** getFunctions */
        protected LootItemFunction[] getFunctions() {
            return functions.toArray(LootItemFunction[]::new);
        }

        /** setWeight */
        public T m_79707_(int weight) {
            this.weight = weight;
            return getThis();
        }

        /** setQuality */
        public T setQuality(int quality) {
            this.quality = quality;
            return getThis();
        }
    }

    static final class DummyBuilder extends Builder<DummyBuilder> {
        private final EntryConstructor constructor;

        DummyBuilder(EntryConstructor constructor) {
            this.constructor = constructor;
        }

        @Override
        protected DummyBuilder getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            return constructor.build(weight, quality, getConditions(), getFunctions());
        }
    }
}
