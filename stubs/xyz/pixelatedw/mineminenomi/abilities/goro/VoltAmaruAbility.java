// Stand-in for mineminenomi's VoltAmaruAbility: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.goro;

public class VoltAmaruAbility {
}
