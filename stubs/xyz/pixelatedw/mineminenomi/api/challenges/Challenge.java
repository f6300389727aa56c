// Stand-in for mineminenomi's Challenge: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.challenges;

public class Challenge {
}
