// Stand-in for Minecraft's DimensionSpecialEffects: a dimension's sky settings, kept as given.
package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        // The five settings are stored, but nothing here reads them back, whereas the game's class
        // has a getter for each.
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    /** getBrightnessDependentFogColor */
    public abstract Vec3 m_5927_(Vec3 colour, float brightness);

    /** isFoggyAt */
    public abstract boolean m_5781_(int x, int y);

    /** The kind of sky drawn. */
    public enum SkyType {
        NONE,
        NORMAL,
        END
    }
}
