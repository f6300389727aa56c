// Stand-in for mineminenomi's ContinuousComponent: the part of an ability that keeps it running.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

import net.minecraft.world.entity.LivingEntity;

public class ContinuousComponent {
    private boolean continuous;
    private float threshold;

    /** Starts running for the given ticks; a negative threshold runs until stopped. */
    public void startContinuity(LivingEntity user, float threshold) {
        this.continuous = true;
        this.threshold = threshold;
    }

    public boolean isContinuous() {
        return this.continuous;
    }
}
