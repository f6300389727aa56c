// Stand-in for mineminenomi's ChallengeDifficulty: the two ratings a challenge comes in.
package xyz.pixelatedw.mineminenomi.api.challenges;

public enum ChallengeDifficulty {
    STANDARD,
    HARD
}
