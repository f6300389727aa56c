// Stand-in for mineminenomi's UnlockChallengeTrigger: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.triggers;

public class UnlockChallengeTrigger {
}
