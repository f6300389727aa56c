// Stand-in for mineminenomi's PoneglyphLowspecArena: only what the mod uses.
package xyz.pixelatedw.mineminenomi.challenges.arenas;

public class PoneglyphLowspecArena {
}
