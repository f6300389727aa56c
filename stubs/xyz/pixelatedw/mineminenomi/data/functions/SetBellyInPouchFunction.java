// Stand-in for mineminenomi's SetBellyInPouchFunction: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.functions;

public class SetBellyInPouchFunction {
}
