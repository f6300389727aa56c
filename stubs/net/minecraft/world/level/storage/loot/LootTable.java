// Stand-in for Minecraft's LootTable: its pools, rolled for a loot context, and written as the
// loot table file's JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class LootTable {
    /** EMPTY: what the server gives for an id it has no table for. */
    public static final LootTable f_79105_ = new LootTable(LootContextParamSets.f_81410_, List.of(), List.of());

    private final LootContextParamSet paramSet;
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    LootTable(LootContextParamSet paramSet, List<LootPool> pools, List<LootItemFunction> functions) {
        this.paramSet = paramSet;
        this.pools = List.copyOf(pools);
        this.functions = List.copyOf(functions);
    }

    /** lootTable */
    public static Builder m_79147_() {
        return new Builder();
    }

    /** getParamSet */
    public LootContextParamSet m_79122_() {
        return paramSet;
    }

    /** getRandomItemsRaw: every pool's stacks, unless this table is already being rolled. */
    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        // A table already being rolled yields nothing silently; Minecraft logs a warning about an
        // infinite loop in loot tables.
        if (!context.pushVisitedTable(this)) {
            return;
        }
        Consumer<ItemStack> decorated = stack -> {
            for (LootItemFunction function : functions) {
                stack = function.apply(stack, context);
            }
            output.accept(stack);
        };
        for (LootPool pool : pools) {
            pool.addRandomItems(decorated, context);
        }
        context.popVisitedTable(this);
    }

    /** getRandomItems: a roll with the level's random. */
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        return roll(params, params.getLevel().m_213780_());
    }

    /** getRandomItems(params, seed): a roll with a random of the given seed. */
    public ObjectArrayList<ItemStack> m_287214_(LootParams params, long seed) {
        return roll(params, RandomSource.m_216335_(seed));
    }

    private ObjectArrayList<ItemStack> roll(LootParams params, RandomSource random) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        LootContext context = new LootContext(params, random, params.getLevel().m_7654_().m_278653_());
        // Stacks go out as rolled; Minecraft's getRandomItems splits any stack larger than its
        // item's maximum stack size.
        getRandomItemsRaw(context, items::add);
        return items;
    }

    /** validate: every pool, under its index. */
    public void m_79136_(ValidationContext context) {
        // Only pools are validated; Minecraft also validates the table's functions.
        for (int i = 0; i < pools.size(); i++) {
            pools.get(i).validate(context.forChild(".pools[" + i + "]"));
        }
    }

    /** Reads a table back from its file. */
    public static LootTable fromJson(JsonObject json) {
        List<LootPool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (var pool : json.getAsJsonArray("pools")) {
                pools.add(LootPool.fromJson(pool.getAsJsonObject()));
            }
        }
        List<LootItemFunction> functions = new ArrayList<>();
        if (json.has("functions")) {
            for (var function : json.getAsJsonArray("functions")) {
                functions.add(LootItemFunctions.fromJson(function.getAsJsonObject()));
            }
        }
        LootContextParamSet paramSet = json.has("type")
                ? LootContextParamSets.byName(new net.minecraft.resources.ResourceLocation(json.get("type").getAsString()))
                : LootContextParamSets.f_81420_;
        return new LootTable(paramSet, pools, functions);
    }

    /** The loot table file. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", paramSet.getName().toString());
        JsonArray poolsJson = new JsonArray();
        pools.forEach(pool -> poolsJson.add(pool.toJson()));
        json.add("pools", poolsJson);
        if (!functions.isEmpty()) {
            JsonArray functionsJson = new JsonArray();
            functions.forEach(function -> functionsJson.add(function.toJson()));
            json.add("functions", functionsJson);
        }
        return json;
    }

    public static class Builder implements FunctionUserBuilder<Builder> {
        private final List<LootPool> pools = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private LootContextParamSet paramSet = LootContextParamSets.f_81420_;

        /** withPool */
        public Builder m_79161_(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        /** setParamSet */
        public Builder m_79165_(LootContextParamSet paramSet) {
            this.paramSet = paramSet;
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
        public LootTable build() {
            return new LootTable(paramSet, pools, functions);
        }
    }
}
