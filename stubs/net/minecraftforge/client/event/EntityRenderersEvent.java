// Stand-in for Forge's EntityRenderersEvent: collects renderers and model layers for the client.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Renderers by entity and block entity type, kept for the host to build. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> entities = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            this.entities.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            this.blockEntities.put(type, provider);
        }

        /** What was registered for entities, in order. */
        public Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
            return Collections.unmodifiableMap(this.entities);
        }

        /** What was registered for block entities, in order. */
        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
            return Collections.unmodifiableMap(this.blockEntities);
        }
    }

    /** Model layer definitions by layer id, kept for the host to put into its model set. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            this.layers.put(layer, definition);
        }

        /** What was registered, in order. */
        public Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions() {
            return Collections.unmodifiableMap(this.layers);
        }
    }
}
