// Stand-in for mineminenomi's OPEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.mobs;

public class OPEntity {
}
