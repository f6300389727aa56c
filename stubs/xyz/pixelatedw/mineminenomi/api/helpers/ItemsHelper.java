// Stand-in for mineminenomi's ItemsHelper: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.helpers;

public class ItemsHelper {
}
