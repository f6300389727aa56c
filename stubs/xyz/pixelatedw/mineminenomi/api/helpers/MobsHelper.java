// Stand-in for mineminenomi's MobsHelper: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.helpers;

public class MobsHelper {
}
