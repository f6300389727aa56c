// Stand-in for mineminenomi's ChallengeDifficulty: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.challenges;

public class ChallengeDifficulty {
}
