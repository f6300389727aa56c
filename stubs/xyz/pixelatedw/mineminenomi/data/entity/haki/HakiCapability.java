// Stand-in for mineminenomi's HakiCapability: only what the mod uses.
package xyz.pixelatedw.mineminenomi.data.entity.haki;

public class HakiCapability {
}
