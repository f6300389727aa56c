// Stand-in for mineminenomi's Faction: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.entities.charactercreator;

public class Faction {
}
