// Stand-in for mineminenomi's ModEffects: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModEffects {
}
