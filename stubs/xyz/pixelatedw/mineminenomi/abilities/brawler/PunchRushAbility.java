// Stand-in for mineminenomi's PunchRushAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.brawler;

public class PunchRushAbility {
}
