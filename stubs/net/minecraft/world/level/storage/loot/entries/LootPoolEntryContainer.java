// Stand-in for Minecraft's LootPoolEntryContainer: one entry of a loot pool, with its conditions.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.ValidationContext;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    protected final LootItemCondition[] conditions;

    protected LootPoolEntryContainer(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    /** canRun: every condition holds. */
    protected final boolean canRun(LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }

    /** validate */
    public void validate(ValidationContext context) {
    }

    /** The entry as written in a loot table file, conditions included. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        serialize(json);
        if (conditions.length > 0) {
            JsonArray conditionsJson = new JsonArray();
            for (LootItemCondition condition : conditions) {
                conditionsJson.add(condition.toJson());
            }
            json.add("conditions", conditionsJson);
        }
        return json;
    }

    /** Reads an entry back from a table file: an item, nothing, or another table. */
    public static LootPoolEntryContainer fromJson(JsonObject json) {
        String type = json.get("type").getAsString();
        // Only item, empty and loot_table entries are read here; Minecraft's alternatives,
        // sequence, group, tag and dynamic entry types reach the default branch and throw.
        LootPoolSingletonContainer.Builder<?> builder = switch (type) {
            case "minecraft:item", "item" -> LootItem.m_79579_(net.minecraftforge.registries.ForgeRegistries.ITEMS
                    .getValue(new net.minecraft.resources.ResourceLocation(json.get("name").getAsString())));
            case "minecraft:empty", "empty" -> EmptyLootItem.m_79533_();
            case "minecraft:loot_table", "loot_table" -> LootTableReference.m_79776_(
                    new net.minecraft.resources.ResourceLocation(json.get("name").getAsString()));
            default -> throw new IllegalArgumentException("Unknown loot entry type " + type);
        };
        if (json.has("weight")) {
            builder.m_79707_(json.get("weight").getAsInt());
        }
        if (json.has("quality")) {
            builder.setQuality(json.get("quality").getAsInt());
        }
        for (LootItemCondition condition : net.minecraft.world.level.storage.loot.predicates.LootItemConditions.allFromJson(json)) {
            builder.m_79080_(() -> condition);
        }
        if (json.has("functions")) {
            for (var function : json.getAsJsonArray("functions")) {
                var read = net.minecraft.world.level.storage.loot.functions.LootItemFunctions.fromJson(function.getAsJsonObject());
                builder.m_79078_(() -> read);
            }
        }
        return builder.build();
    }

    /** Writes the entry's "type" and own fields. */
    protected abstract void serialize(JsonObject json);

    public abstract static class Builder<T extends Builder<T>> implements ConditionUserBuilder<T> {
        private final List<LootItemCondition> conditions = new ArrayList<>();

        /** getThis */
        protected abstract T getThis();

        @Override
        public T m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        @Override
        public final T unwrap() {
            return getThis();
        }

        /** getConditions */
        protected LootItemCondition[] getConditions() {
            return conditions.toArray(LootItemCondition[]::new);
        }

        /** build */
        public abstract LootPoolEntryContainer build();
    }
}
