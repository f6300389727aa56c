// Stand-in for mineminenomi's PartialMorphFeaturesLayer: only what the mod uses.
package xyz.pixelatedw.mineminenomi.renderers.layers;

public class PartialMorphFeaturesLayer {
}
