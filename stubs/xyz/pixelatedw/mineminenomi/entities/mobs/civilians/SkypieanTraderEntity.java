// Stand-in for mineminenomi's SkypieanTraderEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.mobs.civilians;

public class SkypieanTraderEntity {
}
