// Stand-in for mineminenomi's AbilityCore: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.abilities;

public class AbilityCore {
}
