// Stand-in for mineminenomi's WyHelper: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api;

public class WyHelper {
}
