// Stand-in for mineminenomi's TraderEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.mobs;

public class TraderEntity {
}
