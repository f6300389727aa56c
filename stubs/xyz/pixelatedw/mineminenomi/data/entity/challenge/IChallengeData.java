// Stand-in for mineminenomi's IChallengeData: the challenges a player has learned, and which are won.
package xyz.pixelatedw.mineminenomi.data.entity.challenge;

import javax.annotation.Nullable;

import xyz.pixelatedw.mineminenomi.api.challenges.Challenge;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;

public interface IChallengeData {
    /** Adds a fresh record of the challenge; false when the player already has it. */
    boolean addChallenge(ChallengeCore<?> core);

    boolean hasChallenge(ChallengeCore<?> core);

    @Nullable
    Challenge getChallenge(ChallengeCore<?> core);

    boolean isChallengeCompleted(ChallengeCore<?> core);

    void clearChallenges();

    int countChallenges();
}
