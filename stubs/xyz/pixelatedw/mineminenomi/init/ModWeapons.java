// Stand-in for mineminenomi's ModWeapons: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModWeapons {
}
