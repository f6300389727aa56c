// Stand-in for mineminenomi's WyRegistry: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api;

public class WyRegistry {
}
