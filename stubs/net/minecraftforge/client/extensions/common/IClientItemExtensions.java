// Stand-in for Forge's IClientItemExtensions: an item's client-side hooks.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** The item renderer for a builtin/entity model; none unless an item gives one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // Forge gives the game's own renderer here instead of null.
        return null;
    }
}
