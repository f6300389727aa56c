// Stand-in for mineminenomi's BusoshokuHakiImbuingAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.haki;

public class BusoshokuHakiImbuingAbility {
}
