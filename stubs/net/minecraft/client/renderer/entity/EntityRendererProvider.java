// Stand-in for Minecraft's EntityRendererProvider: builds a renderer from the client's context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /** What a renderer is built from; here only the model set. */
    class Context {
        private final EntityModelSet modelSet;

        public Context(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return this.modelSet.m_171103_(layer);
        }

        /** getModelSet */
        public EntityModelSet m_174027_() {
            return this.modelSet;
        }
    }
}
