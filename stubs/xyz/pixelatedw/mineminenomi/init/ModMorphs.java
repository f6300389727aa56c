// Stand-in for mineminenomi's ModMorphs: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModMorphs {
}
