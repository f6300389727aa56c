// Stand-in for mineminenomi's SourceElement: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.damagesources;

public class SourceElement {
}
