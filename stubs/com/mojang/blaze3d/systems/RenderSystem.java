// Stand-in for Minecraft's RenderSystem: nothing is drawn here, so the fog distances it is given go nowhere.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    /**
     * Empty here, unlike the game's RenderSystem, which keeps the fog start for the shaders.
     */
    public static void setShaderFogStart(float start) {
    }

    public static void setShaderFogEnd(float end) {
    }
}
