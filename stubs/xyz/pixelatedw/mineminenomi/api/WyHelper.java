// Stand-in for mineminenomi's WyHelper: its helper for particle effects, which only the client draws.
package xyz.pixelatedw.mineminenomi.api;

import net.minecraft.world.entity.Entity;

import xyz.pixelatedw.mineminenomi.particles.effects.ParticleEffect;

public class WyHelper {
    private WyHelper() {
    }

    /** Sends the effect to the players tracking the entity; the stand-in draws nothing. */
    public static void spawnParticleEffect(ParticleEffect<?> effect, Entity entity, double x, double y, double z) {
    }
}
