// Stand-in for mineminenomi's ModRaces: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModRaces {
}
