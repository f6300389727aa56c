// Stand-in for mineminenomi's WantedPosterPackageEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities;

public class WantedPosterPackageEntity {
}
