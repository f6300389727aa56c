// Stand-in for mineminenomi's PoneglyphLowspecArena: the simple arena, with a side at each far corner.
package xyz.pixelatedw.mineminenomi.challenges.arenas;

import net.minecraft.core.BlockPos;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeArena;
import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;

public class PoneglyphLowspecArena extends ChallengeArena {
    public static final PoneglyphLowspecArena INSTANCE = new PoneglyphLowspecArena();

    /** The challengers stand this far from the arena's origin, facing the enemies across it. */
    private static final BlockPos CHALLENGERS = new BlockPos(13, -3, 15);
    private static final BlockPos ENEMIES = new BlockPos(-15, -3, -15);

    private PoneglyphLowspecArena() {
    }

    public static SpawnPosition[] getChallengerSpawnPos(InProgressChallenge challenge) {
        return new SpawnPosition[] {new SpawnPosition(challenge.getArenaPos().m_121955_(CHALLENGERS), 135F, 0F)};
    }

    public static SpawnPosition[] getEnemySpawnPos(InProgressChallenge challenge) {
        return new SpawnPosition[] {new SpawnPosition(challenge.getArenaPos().m_121955_(ENEMIES), -45F, 0F)};
    }
}
