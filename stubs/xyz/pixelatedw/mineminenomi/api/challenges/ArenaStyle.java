// Stand-in for mineminenomi's ArenaStyle: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.challenges;

public class ArenaStyle {
}
