// Stand-in for mineminenomi's Currency: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.enums;

public class Currency {
}
