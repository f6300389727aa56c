// Stand-in for mineminenomi's ChallengeInfo: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.challenges;

public class ChallengeInfo {
}
