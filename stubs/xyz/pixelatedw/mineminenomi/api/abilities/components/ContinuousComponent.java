// Stand-in for mineminenomi's ContinuousComponent: only what the mod uses.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

public class ContinuousComponent {
}
