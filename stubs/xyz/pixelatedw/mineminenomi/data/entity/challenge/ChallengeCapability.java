// Stand-in for mineminenomi's ChallengeCapability: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.entity.challenge;

public class ChallengeCapability {
}
