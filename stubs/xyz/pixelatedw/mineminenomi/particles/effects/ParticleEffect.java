// Stand-in for mineminenomi's ParticleEffect: only what the mod uses.
package xyz.pixelatedw.mineminenomi.particles.effects;

public class ParticleEffect {
}
