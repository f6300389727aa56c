// Stand-in for mineminenomi's ChallengeArena: an arena, with the spawns set down in it.
package xyz.pixelatedw.mineminenomi.api.challenges;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public abstract class ChallengeArena {

    /**
     * Gives the places where one side of a challenge is set down, for a challenge under way.
     */
    @FunctionalInterface
    public interface SpawnPositions {
        SpawnPosition[] get(InProgressChallenge challenge);
    }

    /** An enemy of a challenge and the place it is set down at. */
    public static class EnemySpawn {
        private final Mob entity;
        private final SpawnPosition position;

        public EnemySpawn(Mob entity, SpawnPosition position) {
            this.entity = entity;
            this.position = position;
        }

        public Mob getEntity() {
            return this.entity;
        }

        public SpawnPosition getPosition() {
            return this.position;
        }
    }

    /** A block position with the yaw and pitch a body set down there faces. */
    public static class SpawnPosition {
        private final BlockPos pos;
        private final float yaw;
        private final float pitch;

        public SpawnPosition(BlockPos pos, float yaw, float pitch) {
            this.pos = pos;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public BlockPos getPos() {
            return this.pos;
        }

        public float getYaw() {
            return this.yaw;
        }

        public float getPitch() {
            return this.pitch;
        }
    }
}
