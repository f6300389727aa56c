// Stand-in for mineminenomi's IDamageSourceHandler: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.damagesources;

public class IDamageSourceHandler {
}
