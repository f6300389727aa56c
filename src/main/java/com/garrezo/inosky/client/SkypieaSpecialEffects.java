package com.garrezo.inosky.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

/**
 * Sky and fog settings for the Skypiea dimension.
 */
public class SkypieaSpecialEffects extends DimensionSpecialEffects {

    /**
     * Share of the sky brightness in the fog colour; the colour itself keeps the remaining 0.15.
     */
    private static final double TOWARDS_WHITE = 0.85;

    public SkypieaSpecialEffects() {
        super(Float.NaN, true, SkyType.NORMAL, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 colour, float brightness) {
        // Pull the fog colour most of the way towards the sky brightness.
        double keep = 1 - TOWARDS_WHITE;

        // Example: a red channel of 0.4 at brightness 1.0 becomes 0.4 * 0.15 + 0.85 = 0.91.
        return new Vec3(
                colour.f_82479_ * keep + TOWARDS_WHITE * brightness,
                colour.f_82480_ * keep + TOWARDS_WHITE * brightness,
                colour.f_82481_ * keep + TOWARDS_WHITE * brightness);
    }

    @Override
    public boolean m_5781_(int x, int y) {
        // Returning false means no position in this dimension ever gets the foggy look.
        return false;
    }
}
