// Stand-in for mineminenomi's OPHumanoidRenderer: only what the mod uses.
package xyz.pixelatedw.mineminenomi.renderers.entities.mobs;

public class OPHumanoidRenderer {
}
