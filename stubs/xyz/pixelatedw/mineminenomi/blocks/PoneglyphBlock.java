// Stand-in for mineminenomi's PoneglyphBlock: only what the mod uses.
package xyz.pixelatedw.mineminenomi.blocks;

public class PoneglyphBlock {
}
