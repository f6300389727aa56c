// Stand-in for mineminenomi's ChallengeCore: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.challenges;

public class ChallengeCore {
}
