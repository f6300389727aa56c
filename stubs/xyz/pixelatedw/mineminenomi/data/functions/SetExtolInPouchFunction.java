// Stand-in for mineminenomi's SetExtolInPouchFunction: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.functions;

public class SetExtolInPouchFunction {
}
