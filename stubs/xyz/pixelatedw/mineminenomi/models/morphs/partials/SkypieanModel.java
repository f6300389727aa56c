// Stand-in for mineminenomi's SkypieanModel: only what the mod uses.
package xyz.pixelatedw.mineminenomi.models.morphs.partials;

public class SkypieanModel {
}
