// Stand-in for mineminenomi's RacialFeaturesLayer: only what the mod uses.
package xyz.pixelatedw.mineminenomi.renderers.layers;

public class RacialFeaturesLayer {
}
