// Stand-in for mineminenomi's CompleteChallengeTrigger: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.triggers;

public class CompleteChallengeTrigger {
}
