// Stand-in for mineminenomi's ModAbilityComponents: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModAbilityComponents {
}
