// Stand-in for Minecraft's ClientLevel: the client's copy of a level (abstract here: StandInClient makes the one a joined client has).
package net.minecraft.client.multiplayer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WritableLevelData;

public abstract class ClientLevel extends Level {
    protected ClientLevel(WritableLevelData levelData, ResourceKey<Level> dimension, long seed, int minBuildHeight,
                          int height) {
        super(levelData, dimension, true, seed, minBuildHeight, height);
    }

    /** tickEntities: every entity that rides nothing ticks, and its passengers ride */
    public void m_104804_() {
        for (Entity entity : entityList()) {
            if (entity.m_213877_() || entity.m_20159_()) continue;
            entity.m_8119_();
            // Only direct passengers ride; Minecraft also ticks passengers of passengers.
            for (Entity passenger : entity.m_20197_()) passenger.m_6083_();
        }
    }

    /** addParticle: the stand-in host shows no particle. */
    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z,
                        double xSpeed, double ySpeed, double zSpeed) {
    }
}
