// Stand-in for mineminenomi's TradeEntry: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api;

public class TradeEntry {
}
