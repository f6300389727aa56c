// Stand-in for mineminenomi's ModArmors: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModArmors {
}
