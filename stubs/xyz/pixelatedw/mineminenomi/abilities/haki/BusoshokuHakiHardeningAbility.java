// Stand-in for mineminenomi's BusoshokuHakiHardeningAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.haki;

public class BusoshokuHakiHardeningAbility {
}
