// Stand-in for mineminenomi's ModBlocks: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModBlocks {
}
