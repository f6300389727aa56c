// Stand-in for Minecraft's Material: a sprite on an atlas.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class Material {
    private final ResourceLocation atlas;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlas, ResourceLocation texture) {
        this.atlas = atlas;
        this.texture = texture;
    }

    /** buffer: the buffer for the atlas in the given render type. */
    public VertexConsumer m_119194_(MultiBufferSource buffers, Function<ResourceLocation, RenderType> renderType) {
        // Minecraft maps UVs onto the sprite here.
        return buffers.m_6299_(renderType.apply(this.atlas));
    }
}
