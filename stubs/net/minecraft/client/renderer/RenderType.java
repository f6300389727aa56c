// Stand-in for Minecraft's RenderType: names a way of drawing and its texture; draws nothing.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class RenderType {
    private final String name;
    @Nullable
    private final ResourceLocation texture;

    protected RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** translucent: the terrain type for see-through blocks and fluids. */
    public static RenderType m_110466_() {
        return new RenderType("translucent", null);
    }

    /** entitySolid */
    public static RenderType m_110446_(ResourceLocation texture) {
        return new RenderType("entity_solid", texture);
    }

    /** entityCutout */
    public static RenderType m_110452_(ResourceLocation texture) {
        return new RenderType("entity_cutout", texture);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** An entity type for the texture with a flag, as KnockUpColumns names it for its column. */
    public static RenderType m_110460_(ResourceLocation texture, boolean flag) {
        return new RenderType("entity_translucent_" + flag, texture);
    }

    /** The texture this type draws with, or null for a terrain type. */
    @Nullable
    public ResourceLocation texture() {
        return this.texture;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RenderType that && this.name.equals(that.name)
                && Objects.equals(this.texture, that.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + this.name + (this.texture == null ? "" : ":" + this.texture) + "]";
    }
}
