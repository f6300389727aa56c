// Stand-in for mineminenomi's ParticleEffect: a named burst of particles; drawing it is the client's.
package xyz.pixelatedw.mineminenomi.particles.effects;

public class ParticleEffect<T> {
    private final String name;

    public ParticleEffect(String name) {
        this.name = name;
    }
}
