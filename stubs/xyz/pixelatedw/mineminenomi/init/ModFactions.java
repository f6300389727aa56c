// Stand-in for mineminenomi's ModFactions: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModFactions {
}
