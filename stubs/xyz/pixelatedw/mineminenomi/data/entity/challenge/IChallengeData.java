// Stand-in for mineminenomi's IChallengeData: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.entity.challenge;

public class IChallengeData {
}
