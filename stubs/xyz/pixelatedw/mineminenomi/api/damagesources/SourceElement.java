// Stand-in for mineminenomi's SourceElement: the element a blow is of.
package xyz.pixelatedw.mineminenomi.api.damagesources;

public enum SourceElement {
    RUBBER
}
