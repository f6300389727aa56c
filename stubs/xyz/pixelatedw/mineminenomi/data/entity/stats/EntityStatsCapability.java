// Stand-in for mineminenomi's EntityStatsCapability: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

public class EntityStatsCapability {
}
