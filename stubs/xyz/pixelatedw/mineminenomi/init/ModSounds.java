// Stand-in for mineminenomi's ModSounds: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModSounds {
}
