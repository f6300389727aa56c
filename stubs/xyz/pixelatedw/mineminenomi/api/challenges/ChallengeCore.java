// Stand-in for mineminenomi's ChallengeCore: a registered challenge, keeping every setting of its builder.
package xyz.pixelatedw.mineminenomi.api.challenges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;

public class ChallengeCore<A extends Challenge> {

    /** Makes a player's record of a challenge. */
    @FunctionalInterface
    public interface Factory<A extends Challenge> {
        A create(ChallengeCore<A> core);
    }

    /** Makes the enemies of a challenge under way, given the places they are set down at. */
    @FunctionalInterface
    public interface EnemySpawns {
        Set<ChallengeArena.EnemySpawn> spawn(InProgressChallenge challenge, ChallengeArena.SpawnPosition[] positions);
    }

    /** An arena a challenge may be fought in, with where each side is set down. */
    public record Arena(ArenaStyle style, ChallengeArena arena, ChallengeArena.SpawnPositions challengers,
            ChallengeArena.SpawnPositions enemies) {
    }

    private final String id;
    private final String title;
    private final String objective;
    private final String category;
    private final Factory<A> factory;
    private final ChallengeDifficulty difficulty;
    private final int difficultyStars;
    private final float rewardsFactor;
    private final Map<ArenaStyle, Arena> arenas;
    @Nullable
    private final EnemySpawns enemySpawns;
    private final List<Supplier<EntityType<?>>> targetShowcase;
    private final int timeLimit;
    private final int order;
    @Nullable
    private final ResourceLocation rewards;
    @Nullable
    private final Supplier<? extends ChallengeCore<?>> hardVersion;

    private ChallengeCore(Builder<A> builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.objective = builder.objective;
        this.category = builder.category;
        this.factory = builder.factory;
        this.difficulty = builder.difficulty;
        this.difficultyStars = builder.difficultyStars;
        this.rewardsFactor = builder.rewardsFactor;
        this.arenas = Collections.unmodifiableMap(new LinkedHashMap<>(builder.arenas));
        this.enemySpawns = builder.enemySpawns;
        this.targetShowcase = List.copyOf(builder.targetShowcase);
        this.timeLimit = builder.timeLimit;
        this.order = builder.order;
        this.rewards = builder.rewards;
        this.hardVersion = builder.hardVersion;
    }

    /** The name given to the builder, e.g. "satori". */
    public String getId() {
        return this.id;
    }

    /** The id it is registered under in {@link WyRegistry#CHALLENGES}, or null when unregistered. */
    @Nullable
    public ResourceLocation getRegistryKey() {
        return WyRegistry.CHALLENGES.get().getKey(this);
    }

    public String getUnlocalizedTitle() {
        return this.title;
    }

    public String getUnlocalizedObjective() {
        return this.objective;
    }

    public String getCategory() {
        return this.category;
    }

    public ChallengeDifficulty getDifficulty() {
        return this.difficulty;
    }

    /** The stars set on the builder; a hard challenge shows ten more. */
    public int getDifficultyStars() {
        return this.difficultyStars + (this.difficulty == ChallengeDifficulty.HARD ? 10 : 0);
    }

    public float getRewardsFactor() {
        return this.rewardsFactor;
    }

    public Map<ArenaStyle, Arena> getArenas() {
        return this.arenas;
    }

    @Nullable
    public EnemySpawns getEnemySpawns() {
        return this.enemySpawns;
    }

    /** One body of each showcased type, made in the given level, for the menu to draw. */
    public LivingEntity[] getTargetShowcase(Level level) {
        LivingEntity[] shown = new LivingEntity[this.targetShowcase.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (LivingEntity) this.targetShowcase.get(i).get().m_20615_(level);
        }
        return shown;
    }

    /** Minutes the challenge may last. */
    public int getTimeLimit() {
        return this.timeLimit;
    }

    /** The menu place set on the builder; a hard challenge comes right after its standard one. */
    public int getOrder() {
        return this.order + (this.difficulty == ChallengeDifficulty.HARD ? 1 : 0);
    }

    @Nullable
    public ResourceLocation getRewards() {
        return this.rewards;
    }

    @Nullable
    public ChallengeCore<?> getHardVersion() {
        return this.hardVersion == null ? null : this.hardVersion.get();
    }

    /** A fresh record of this challenge for one player. */
    public A createChallenge() {
        return this.factory.create(this);
    }

    @Override
    public String toString() {
        return "ChallengeCore[" + this.id + "]";
    }

    public static class Builder<A extends Challenge> {
        private final String id;
        private final String title;
        private final String objective;
        private final String category;
        private final Factory<A> factory;
        private ChallengeDifficulty difficulty = ChallengeDifficulty.STANDARD;
        private int difficultyStars;
        private float rewardsFactor = 1F;
        private final Map<ArenaStyle, Arena> arenas = new LinkedHashMap<>();
        private EnemySpawns enemySpawns;
        private final List<Supplier<EntityType<?>>> targetShowcase = new ArrayList<>();
        private int timeLimit;
        private int order;
        private ResourceLocation rewards;
        private Supplier<? extends ChallengeCore<?>> hardVersion;

        public Builder(String id, String title, String objective, String category, Factory<A> factory) {
            this.id = id;
            this.title = title;
            this.objective = objective;
            this.category = category;
            this.factory = factory;
        }

        public Builder<A> setDifficulty(ChallengeDifficulty difficulty) {
            this.difficulty = difficulty;
            return this;
        }

        public Builder<A> setDifficultyStars(int stars) {
            this.difficultyStars = stars;
            return this;
        }

        public Builder<A> setRewardsFactor(float factor) {
            this.rewardsFactor = factor;
            return this;
        }

        public Builder<A> addArena(ArenaStyle style, ChallengeArena arena, ChallengeArena.SpawnPositions challengers,
                ChallengeArena.SpawnPositions enemies) {
            this.arenas.put(style, new Arena(style, arena, challengers, enemies));
            return this;
        }

        public Builder<A> setEnemySpawns(EnemySpawns enemySpawns) {
            this.enemySpawns = enemySpawns;
            return this;
        }

        @SafeVarargs
        public final Builder<A> setTargetShowcase(Supplier<EntityType<?>>... types) {
            this.targetShowcase.clear();
            this.targetShowcase.addAll(List.of(types));
            return this;
        }

        /** Minutes the challenge may last. */
        public Builder<A> setTimeLimit(int minutes) {
            this.timeLimit = minutes;
            return this;
        }

        public Builder<A> setOrder(int order) {
            this.order = order;
            return this;
        }

        /** The loot table the challenge's rewards are rolled from. */
        public Builder<A> setRewards(ResourceLocation rewards) {
            this.rewards = rewards;
            return this;
        }

        public Builder<A> setHardVersion(Supplier<? extends ChallengeCore<?>> hardVersion) {
            this.hardVersion = hardVersion;
            return this;
        }

        public ChallengeCore<A> build() {
            return new ChallengeCore<>(this);
        }
    }
}
