// Stand-in for mineminenomi's MorphInfo: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.morph;

public class MorphInfo {
}
