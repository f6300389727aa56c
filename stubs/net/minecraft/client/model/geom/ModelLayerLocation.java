// Stand-in for Minecraft's ModelLayerLocation: a model id plus a layer name, compared by value.
package net.minecraft.client.model.geom;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayerLocation {
    private final ResourceLocation model;
    private final String layer;

    public ModelLayerLocation(ResourceLocation model, String layer) {
        this.model = model;
        this.layer = layer;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelLayerLocation that
                && this.model.equals(that.model) && this.layer.equals(that.layer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.model, this.layer);
    }

    @Override
    public String toString() {
        return this.model + "#" + this.layer;
    }
}
