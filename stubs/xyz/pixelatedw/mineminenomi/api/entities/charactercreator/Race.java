// Stand-in for mineminenomi's Race: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.entities.charactercreator;

public class Race {
}
