// Stand-in for Minecraft's CubeListBuilder: collects boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    /** mirror */
    public CubeListBuilder m_171480_() {
        this.mirror = true;
        return this;
    }

    /** addBox */
    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        return m_171488_(x, y, z, width, height, depth, CubeDeformation.f_171458_);
    }

    /** addBox, grown by the deformation */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth,
                                     CubeDeformation grow) {
        // The box is built at once here, with no texture size, whereas the game keeps box
        // definitions and bakes them later with the layer's texture size.
        this.cubes.add(new ModelPart.Cube(this.texU, this.texV, x, y, z, width, height, depth,
                grow.growX, grow.growY, grow.growZ, this.mirror));
        return this;
    }

    List<ModelPart.Cube> cubes() {
        return List.copyOf(this.cubes);
    }
}
