// Stand-in for mineminenomi's Challenge: one player's record of a challenge.
package xyz.pixelatedw.mineminenomi.api.challenges;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.data.triggers.CompleteChallengeTrigger;

public class Challenge {
    private final ChallengeCore<?> core;
    private boolean complete;

    public Challenge(ChallengeCore<?> core) {
        this.core = core;
    }

    public boolean isComplete() {
        return this.complete;
    }

    public void setComplete(Player player, boolean complete) {
        this.complete = complete;
    }

    /** Marks the challenge won by the player and fires the completion trigger on the server. */
    public void complete(Player player) {
        this.setComplete(player, true);
        if (player instanceof ServerPlayer serverPlayer) {
            CompleteChallengeTrigger.TRIGGER.trigger(serverPlayer, this.core);
        }
    }

    /** The divisor the rewards of challenges of one difficulty are shared by. */
    public static float getTotalScale(ChallengeDifficulty difficulty) {
        return calcTotalScale(difficulty);
    }

    /** Sums the rewards factors of every registered challenge of that difficulty. */
    private static float calcTotalScale(ChallengeDifficulty difficulty) {
        float total = 0F;
        for (ChallengeCore<?> core : WyRegistry.CHALLENGES.get().getValues()) {
            if (core.getDifficulty() == difficulty) {
                total += core.getRewardsFactor();
            }
        }
        return total;
    }
}
