// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: an item renderer; the base draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer implements ResourceManagerReloadListener {
    /**
     * The dispatcher and model set are dropped here, whereas the game's renderer keeps them and
     * bakes its item models from the set on reload.
     */
    public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
    }

    @Override
    public void m_6213_(ResourceManager manager) {
    }

    /** renderByItem */
    public void m_108829_(ItemStack stack, ItemDisplayContext display, PoseStack pose, MultiBufferSource buffers,
                          int light, int overlay) {
    }
}
