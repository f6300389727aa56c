// Stand-in for Minecraft's ItemBlockRenderTypes: takes the fluid render layers; draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.world.level.material.Fluid;

public class ItemBlockRenderTypes {
    private ItemBlockRenderTypes() {
    }

    /** Forge's setter for the layer a fluid is drawn in; the stand-in host does not draw. */
    public static void setRenderLayer(Fluid fluid, RenderType type) {
    }
}
