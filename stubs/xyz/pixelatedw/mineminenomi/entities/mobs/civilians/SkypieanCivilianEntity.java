// Stand-in for mineminenomi's SkypieanCivilianEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.mobs.civilians;

public class SkypieanCivilianEntity {
}
