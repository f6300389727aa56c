// Stand-in for mineminenomi's OPBossEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.mobs;

public class OPBossEntity {
}
