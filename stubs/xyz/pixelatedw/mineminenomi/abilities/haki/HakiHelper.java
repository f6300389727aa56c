// Stand-in for mineminenomi's HakiHelper: only what the mod uses.
package xyz.pixelatedw.mineminenomi.abilities.haki;

public class HakiHelper {
}
