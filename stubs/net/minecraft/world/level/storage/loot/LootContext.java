// Stand-in for Minecraft's LootContext: one loot roll under way, with its random, values and the
// tables it may reach.
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private final LootDataResolver resolver;
    /** The tables being rolled, to stop a table that reaches itself. */
    private final Set<LootTable> visitedTables = new HashSet<>();

    public LootContext(LootParams params, RandomSource random, LootDataResolver resolver) {
        this.params = params;
        this.random = random;
        this.resolver = resolver;
    }

    /** getRandom */
    public RandomSource getRandom() {
        return random;
    }

    /** getLevel */
    public ServerLevel getLevel() {
        return params.getLevel();
    }

    /** getResolver */
    public LootDataResolver getResolver() {
        return resolver;
    }

    /** getParamOrNull */
    @Nullable
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return params.getParamOrNull(param);
    }

    /** pushVisitedElement: false when the table is already being rolled. */
    public boolean pushVisitedTable(LootTable table) {
        return visitedTables.add(table);
    }

    /** popVisitedElement */
    public void popVisitedTable(LootTable table) {
        visitedTables.remove(table);
    }

    /** Whose entity a condition looks at. */
    public enum EntityTarget {
        THIS("this", LootContextParams.f_81455_),
        /**
         * Minecraft also has DIRECT_KILLER and KILLER_PLAYER, which this stub lacks.
         */
        KILLER("killer", LootContextParams.f_81458_);

        private final String name;
        private final LootContextParam<? extends net.minecraft.world.entity.Entity> param;

        EntityTarget(String name, LootContextParam<? extends net.minecraft.world.entity.Entity> param) {
            this.name = name;
            this.param = param;
        }

        /** The name written in the file. */
        public String getName() {
            return name;
        }

        /** getParam */
        public LootContextParam<? extends net.minecraft.world.entity.Entity> getParam() {
            return param;
        }
    }
}
