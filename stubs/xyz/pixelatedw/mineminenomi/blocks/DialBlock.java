// Stand-in for mineminenomi's DialBlock: only what the mod uses.
package xyz.pixelatedw.mineminenomi.blocks;

public class DialBlock {
}
