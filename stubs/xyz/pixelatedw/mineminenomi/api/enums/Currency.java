// Stand-in for mineminenomi's Currency: the two moneys of the world.
package xyz.pixelatedw.mineminenomi.api.enums;

public enum Currency {
    BELLY,
    EXTOL
}
