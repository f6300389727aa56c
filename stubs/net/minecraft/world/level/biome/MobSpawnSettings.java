// Stand-in for Minecraft's MobSpawnSettings: keeps the spawns listed per mob category.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.random.Weight;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private final Map<MobCategory, WeightedRandomList<SpawnerData>> spawners;

    private MobSpawnSettings(Map<MobCategory, WeightedRandomList<SpawnerData>> spawners) {
        this.spawners = spawners;
    }

    /** getMobs: the spawns of a category, empty when none were listed */
    public WeightedRandomList<SpawnerData> m_151798_(MobCategory category) {
        return spawners.getOrDefault(category, WeightedRandomList.m_146328_(List.of()));
    }

    /** One spawn: the entity type, its weight and its group size. */
    public static class SpawnerData {
        /** type */
        public final EntityType<?> f_48404_;
        /** minCount */
        public final int f_48405_;
        /** maxCount */
        public final int f_48406_;
        private final Weight weight;

        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            // The type is kept as given, while Minecraft's SpawnerData replaces a type of the MISC
            // category with the pig.
            this.f_48404_ = type;
            this.weight = Weight.m_146282_(weight);
            this.f_48405_ = minCount;
            this.f_48406_ = maxCount;
        }

        /** getWeight */
        public Weight m_142631_() {
            return weight;
        }

        @Override
        public String toString() {
            return f_48404_ + "*(" + f_48405_ + "-" + f_48406_ + "):" + weight;
        }
    }

    public static class Builder {
        private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

        /** addSpawn */
        public Builder m_48376_(MobCategory category, SpawnerData data) {
            spawners.computeIfAbsent(category, c -> new ArrayList<>()).add(data);
            return this;
        }

        /** build */
        public MobSpawnSettings m_48381_() {
            Map<MobCategory, WeightedRandomList<SpawnerData>> built = new EnumMap<>(MobCategory.class);
            spawners.forEach((category, list) -> built.put(category, WeightedRandomList.m_146328_(list)));
            return new MobSpawnSettings(built);
        }
    }
}
