// Stand-in for Minecraft's BlockEntityRendererProvider: builds a block entity renderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(Context context);

    /** What a block entity renderer is built from; here only the model set. */
    class Context {
        private final EntityModelSet modelSet;

        public Context(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        /** getModelSet */
        public EntityModelSet m_173585_() {
            return this.modelSet;
        }
    }
}
