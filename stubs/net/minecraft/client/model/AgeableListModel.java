// Stand-in for Minecraft's AgeableListModel: an entity model drawn as head parts and body parts.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected AgeableListModel() {
        this(RenderType::m_110458_);
    }

    protected AgeableListModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    /** headParts */
    protected abstract Iterable<ModelPart> m_5607_();

    /** bodyParts */
    protected abstract Iterable<ModelPart> m_5608_();

    /**
     * Draws head and body parts unscaled; Minecraft's version scales and shifts them when the
     * model is young.
     */
    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        m_5607_().forEach(part -> part.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha));
        m_5608_().forEach(part -> part.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha));
    }
}
