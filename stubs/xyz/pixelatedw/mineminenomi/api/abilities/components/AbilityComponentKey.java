// Stand-in for mineminenomi's AbilityComponentKey: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

public class AbilityComponentKey {
}
