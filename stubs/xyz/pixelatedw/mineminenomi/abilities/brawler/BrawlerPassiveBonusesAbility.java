// Stand-in for mineminenomi's BrawlerPassiveBonusesAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.brawler;

public class BrawlerPassiveBonusesAbility {
}
