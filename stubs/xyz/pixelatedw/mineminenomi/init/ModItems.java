// Stand-in for mineminenomi's ModItems: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModItems {
}
