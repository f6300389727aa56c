// Stand-in for mineminenomi's ModFightingStyles: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModFightingStyles {
}
