// Stand-in for mineminenomi's IHakiData: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.entity.haki;

public class IHakiData {
}
