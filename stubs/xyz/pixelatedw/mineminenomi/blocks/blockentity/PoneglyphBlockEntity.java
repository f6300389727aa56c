// Stand-in for mineminenomi's PoneglyphBlockEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.blocks.blockentity;

public class PoneglyphBlockEntity {
}
