// Stand-in for mineminenomi's TackleAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.brawler;

public class TackleAbility {
}
