// Stand-in for Minecraft's BlockModel: only its gui light modes.
package net.minecraft.client.renderer.block.model;

public class BlockModel {
    private BlockModel() {
    }

    /** How a model is lit in the inventory. */
    public enum GuiLight {
        FRONT,
        SIDE
    }
}
