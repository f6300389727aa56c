// Stand-in for Minecraft's SpawnPlacements: where each type may spawn, with Forge's added placement types.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.util.TriPredicate;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;

public class SpawnPlacements {
    private static final Map<EntityType<?>, Data<?>> DATA_BY_TYPE = new HashMap<>();

    private SpawnPlacements() {
    }

    /** Forge: sets the type's placement, joining the new rule to the old one by the operation. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> void register(EntityType<T> type, Type placement, Heightmap.Types heightmap,
            SpawnPredicate<T> predicate, SpawnPlacementRegisterEvent.Operation operation) {
        Data<T> old = (Data<T>) DATA_BY_TYPE.get(type);
        SpawnPredicate<T> rule = predicate;
        if (old != null && operation == SpawnPlacementRegisterEvent.Operation.AND) {
            rule = (t, level, reason, pos, random) -> old.predicate.m_217080_(t, level, reason, pos, random)
                    && predicate.m_217080_(t, level, reason, pos, random);
        } else if (old != null && operation == SpawnPlacementRegisterEvent.Operation.OR) {
            rule = (t, level, reason, pos, random) -> old.predicate.m_217080_(t, level, reason, pos, random)
                    || predicate.m_217080_(t, level, reason, pos, random);
        }
        DATA_BY_TYPE.put(type, new Data<>(heightmap, placement, rule));
    }

    /** getPlacementType */
    public static Type m_21752_(EntityType<?> type) {
        Data<?> data = DATA_BY_TYPE.get(type);
        return data == null ? Type.NO_RESTRICTIONS : data.placement;
    }

    /** checkSpawnRules: the type's rule, or yes for a type without one */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        Data<T> data = (Data<T>) DATA_BY_TYPE.get(type);
        return data == null || data.predicate.m_217080_(type, level, reason, pos, random);
    }

    /** A type's spawn rule. */
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        /** test */
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    /**
     * The heightmap is stored but never read here, while the game exposes it to the spawner.
     */
    private record Data<T extends Entity>(Heightmap.Types heightmap, Type placement, SpawnPredicate<T> predicate) {
    }

    /** Where in the world a type is set down; Forge lets mods add their own. */
    public static final class Type {
        /**
         * Requires air at the spot and above it and a sturdy top face below; the game accepts any
         * empty block such as grass and asks the block below whether it allows spawns, so results
         * differ.
         */
        public static final Type ON_GROUND = new Type("ON_GROUND", (level, pos, type) -> {
            BlockPos below = pos.m_7495_();
            return level.m_8055_(below).m_60783_(level, below, Direction.UP) && level.m_8055_(pos).m_60795_()
                    && level.m_8055_(pos.m_7494_()).m_60795_();
        });
        public static final Type IN_WATER = new Type("IN_WATER",
                (level, pos, type) -> level.m_6425_(pos).m_205070_(FluidTags.f_13131_));
        public static final Type NO_RESTRICTIONS = new Type("NO_RESTRICTIONS", (level, pos, type) -> true);
        public static final Type IN_LAVA = new Type("IN_LAVA",
                (level, pos, type) -> level.m_6425_(pos).m_205070_(FluidTags.f_13132_));

        private final String name;
        private final TriPredicate<LevelReader, BlockPos, EntityType<? extends Mob>> predicate;

        private Type(String name, TriPredicate<LevelReader, BlockPos, EntityType<? extends Mob>> predicate) {
            this.name = name;
            this.predicate = predicate;
        }

        /** Forge: a new placement type with its own test. */
        public static Type create(String name, TriPredicate<LevelReader, BlockPos, EntityType<? extends Mob>> predicate) {
            return new Type(name, predicate);
        }

        /** Forge: whether a type may be set down at the place. */
        @SuppressWarnings("unchecked")
        public boolean canSpawnAt(LevelReader level, BlockPos pos, EntityType<?> type) {
            return predicate.test(level, pos, (EntityType<? extends Mob>) type);
        }

        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
