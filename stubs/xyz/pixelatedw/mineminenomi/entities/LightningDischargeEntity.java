// Stand-in for mineminenomi's LightningDischargeEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities;

public class LightningDischargeEntity {
}
