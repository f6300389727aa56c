// Stand-in for Minecraft's LevelAccessor: a level that can be changed, with its entities, ticks and server.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelTickAccess;

/**
 * Declares the level-changing calls and builds the entity, player, difficulty and tick helpers on
 * them as defaults.
 */
public interface LevelAccessor extends LevelReader {
    /** setBlock(pos, state, flags) */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** destroyBlock(pos, drop, breaker) */
    boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursion);

    /** addFreshEntity */
    boolean m_7967_(Entity entity);

    /** getEntities(except, box, filter) */
    List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter);

    /** getEntities(test, box, filter) */
    <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter);

    /** players */
    List<? extends Player> m_6907_();

    /** getBlockTicks */
    LevelTickAccess<Block> m_183326_();

    /** getLevelData */
    LevelData m_6106_();

    /** getCurrentDifficultyAt */
    DifficultyInstance m_6436_(BlockPos pos);

    /** getServer */
    @Nullable
    MinecraftServer m_7654_();

    /** getRandom */
    RandomSource m_213780_();

    /** playSound(player, pos, sound, source, volume, pitch) */
    void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    /** addParticle */
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

    /** levelEvent(player, type, pos, data) */
    void m_5898_(@Nullable Player player, int type, BlockPos pos, int data);

    /** gameEvent(entity, event, position) */
    void m_220400_(@Nullable Entity entity, GameEvent event, Vec3 pos);

    /** getDifficulty */
    default Difficulty m_46791_() {
        return m_6106_().m_5472_();
    }

    /** levelEvent(type, pos, data) */
    default void m_46796_(int type, BlockPos pos, int data) {
        m_5898_(null, type, pos, data);
    }

    /** scheduleTick(pos, block, delay) */
    default void m_186460_(BlockPos pos, Block block, int delay) {
        m_183326_().schedule(pos, block, delay);
    }

    /** setBlock(pos, state, flags, recursion) */
    default boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursion) {
        // The recursion limit is ignored here and the three-argument call does the work, which
        // reverses the game's class, where the three-argument form passes a default limit to this
        // one.
        return m_7731_(pos, state, flags);
    }

    /** getEntities(except, box) */
    @Override
    default List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, entity -> true);
    }

    /** getEntitiesOfClass(class, box, filter) */
    default <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return m_142425_(EntityTypeTest.m_156916_(type), box, filter);
    }

    /** getEntitiesOfClass(class, box) */
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    /** getNearestPlayer(conditions, source) */
    @Nullable
    default Player m_45946_(TargetingConditions conditions, LivingEntity source) {
        Player best = null;
        double bestDistance = -1.0D;
        for (Player player : m_6907_()) {
            if (!conditions.m_26885_(source, player)) continue;
            double d = player.m_20280_(source);
            if (bestDistance == -1.0D || d < bestDistance) {
                bestDistance = d;
                best = player;
            }
        }
        return best;
    }

    /** getPlayerByUUID */
    @Nullable
    default Player m_46003_(java.util.UUID id) {
        for (Player player : m_6907_()) {
            if (id.equals(player.m_20148_())) return player;
        }
        return null;
    }
}
