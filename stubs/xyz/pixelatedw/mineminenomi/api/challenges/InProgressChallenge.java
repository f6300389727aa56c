// Stand-in for mineminenomi's InProgressChallenge: a challenge being fought in its arena.
package xyz.pixelatedw.mineminenomi.api.challenges;

import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public class InProgressChallenge {
    private final ChallengeCore<?> core;
    private final ServerLevel shard;
    private final BlockPos arenaPos;
    private final Random rng;

    public InProgressChallenge(ChallengeCore<?> core, ServerLevel shard, BlockPos arenaPos, long seed) {
        this.core = core;
        this.shard = shard;
        this.arenaPos = arenaPos;
        this.rng = new Random(seed);
    }

    public ChallengeCore<?> getCore() {
        return this.core;
    }

    /** The level the arena is built in. */
    public ServerLevel getShard() {
        return this.shard;
    }

    /** The arena's origin. */
    public BlockPos getArenaPos() {
        return this.arenaPos;
    }

    /** The challenge's own random stream, seeded when it began. */
    public Random getRNG() {
        return this.rng;
    }

    public ChallengeDifficulty getDifficulty() {
        return this.core.getDifficulty();
    }

    public boolean isStandardDifficulty() {
        return this.core.getDifficulty() == ChallengeDifficulty.STANDARD;
    }

    /**
     * Asks the core for its enemies at the enemy positions of its first arena, sets each down at
     * its position and adds it to the shard.
     */
    public Set<ChallengeArena.EnemySpawn> spawnEnemies() {
        ChallengeCore.Arena arena = this.core.getArenas().values().iterator().next();
        Set<ChallengeArena.EnemySpawn> spawns = this.core.getEnemySpawns().spawn(this, arena.enemies().get(this));
        for (ChallengeArena.EnemySpawn spawn : spawns) {
            Mob enemy = spawn.getEntity();
            BlockPos pos = spawn.getPosition().getPos();
            enemy.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    spawn.getPosition().getYaw(), spawn.getPosition().getPitch());
            this.shard.m_7967_(enemy);
        }
        return spawns;
    }
}
