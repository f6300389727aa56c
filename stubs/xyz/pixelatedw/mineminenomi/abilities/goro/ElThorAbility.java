// Stand-in for mineminenomi's ElThorAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.goro;

public class ElThorAbility {
}
