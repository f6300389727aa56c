// Stand-in for mineminenomi's SetPriceFunction: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.functions;

public class SetPriceFunction {
}
