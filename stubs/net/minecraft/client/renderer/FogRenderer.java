// Stand-in for Minecraft's FogRenderer: only its fog modes.
package net.minecraft.client.renderer;

public class FogRenderer {
    private FogRenderer() {
    }

    /** Which fog is being set up. */
    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }
}
