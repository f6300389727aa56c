// Stand-in for mineminenomi's ChallengeArena: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.challenges;

public class ChallengeArena {
}
