// Stand-in for mineminenomi's RaigoAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.goro;

public class RaigoAbility {
}
