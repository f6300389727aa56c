// Stand-in for mineminenomi's SangoAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.goro;

public class SangoAbility {
}
