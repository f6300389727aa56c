// Stand-in for mineminenomi's InProgressChallenge: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.challenges;

public class InProgressChallenge {
}
