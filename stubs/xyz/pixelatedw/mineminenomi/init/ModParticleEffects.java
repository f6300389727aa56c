// Stand-in for mineminenomi's ModParticleEffects: only what the mod uses.
package xyz.pixelatedw.mineminenomi.init;

public class ModParticleEffects {
}
