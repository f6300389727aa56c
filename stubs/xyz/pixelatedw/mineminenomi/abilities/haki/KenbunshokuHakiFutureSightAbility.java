// Stand-in for mineminenomi's KenbunshokuHakiFutureSightAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.haki;

public class KenbunshokuHakiFutureSightAbility {
}
