// Stand-in for mineminenomi's ChallengeInfo: what a boss knows of the challenge it is fought in.
package xyz.pixelatedw.mineminenomi.api.challenges;

import javax.annotation.Nullable;

public class ChallengeInfo {
    private final ChallengeDifficulty difficulty;
    @Nullable
    private final ChallengeCore<?> core;

    public ChallengeInfo(ChallengeDifficulty difficulty, @Nullable ChallengeCore<?> core) {
        this.difficulty = difficulty;
        this.core = core;
    }

    /** The info of a boss made outside any challenge: standard, with no core. */
    public static ChallengeInfo standard() {
        return new ChallengeInfo(ChallengeDifficulty.STANDARD, null);
    }

    public static ChallengeInfo of(InProgressChallenge challenge) {
        return new ChallengeInfo(challenge.getDifficulty(), challenge.getCore());
    }

    public ChallengeDifficulty getDifficulty() {
        return this.difficulty;
    }

    @Nullable
    public ChallengeCore<?> getCore() {
        return this.core;
    }

    public boolean isDifficultyStandard() {
        return this.difficulty == ChallengeDifficulty.STANDARD;
    }
}
