// Stand-in for Minecraft's LootParams: the level and the values a loot roll is given.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

import org.jetbrains.annotations.Nullable;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final LootContextParamSet paramSet;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, LootContextParamSet paramSet) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.paramSet = paramSet;
    }

    /** getLevel */
    public ServerLevel getLevel() {
        return level;
    }

    /** getParamOrNull */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** withParameter */
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** getLevel */
        public ServerLevel m_287258_() {
            return level;
        }

        /** withOptionalParameter: a null value leaves the parameter out. */
        public <T> Builder m_287289_(LootContextParam<T> param, @Nullable T value) {
            if (value == null) {
                params.remove(param);
            } else {
                params.put(param, value);
            }
            return this;
        }

        /** create */
        public LootParams m_287235_(LootContextParamSet paramSet) {
            // No parameter is checked against the set here, where Minecraft throws
            // IllegalArgumentException for a missing required or a disallowed parameter.
            return new LootParams(level, params, paramSet);
        }
    }
}
