// Stand-in for mineminenomi's ModAttributes: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModAttributes {
}
