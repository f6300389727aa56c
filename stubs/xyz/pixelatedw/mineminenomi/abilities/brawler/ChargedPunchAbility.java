// Stand-in for mineminenomi's ChargedPunchAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.brawler;

public class ChargedPunchAbility {
}
